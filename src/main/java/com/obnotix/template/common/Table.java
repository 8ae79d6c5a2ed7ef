/*
 * Reads tables out of a Word document over COM and turns them into SQL script text. initTable
 * keeps only tables whose first cell reads 表名 and builds one Table per match, with one Row per
 * data row. main passes each Table to the buile* methods, which produce create-table, primary-key,
 * comment and view statements, and writes them all to one output file. The create-table, comment
 * and view generators all skip or comment out rows whose note contains 视图.
 */
package com.obnotix.template.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import jp.ne.so_net.ga2.no_ji.jcom.IDispatch;
import jp.ne.so_net.ga2.no_ji.jcom.JComException;

public class Table
{
    /**
     * Physical table name from cell 2 of the first row; used verbatim in every statement and,
     * minus its first character, in the view name.
     */
    private String name;

    private String name_chinese;

    /**
     * Insertion-ordered, so generated columns follow the document's row order; whether two Rows
     * merge depends on Row's equals and hashCode.
     */
    private Set<Row> rows = new LinkedHashSet<Row>(0);

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getName_chinese()
    {
        return name_chinese;
    }

    public void setName_chinese( String name_chinese )
    {
        this.name_chinese = name_chinese;
    }

    public Set<Row> getRows()
    {
        return rows;
    }

    public void setRows( Set<Row> rows )
    {
        this.rows = rows;
    }

    public void addRow( Row row )
    {
        rows.add( row );
    }

    public void removeRow( Row row )
    {
        rows.remove( row );
    }

    /**
     * True only when the trimmed text of row 1, cell 1 is exactly 表名; a null table gives false,
     * and a COM error while reaching row 1 propagates to initTable's catch.
     */
    private static boolean isTable( IDispatch wdtable )
        throws JComException
    {
        if ( wdtable == null )
        {
            return false;
        }
        IDispatch rows = (IDispatch) wdtable.get( "rows" );
        IDispatch wdrow = (IDispatch) rows.method( "item", new Object[] { new Integer( 1 ) } );
        IDispatch cells = (IDispatch) wdrow.get( "Cells" );
        String table_name = getCell( cells, 1 );
        return table_name.trim().equals( "表名" );// 只获取有表名的表格
    }

    /**
     * Word collections are 1-based, so loop index i maps to Item(i + 1). On a JComException the
     * trace is printed and the tables gathered so far are returned.
     */
    public static Set<Table> initTable( String filePath )
    {
        JWord jw = new JWord( false );
        jw.open( filePath );
        Set<Table> tables = new LinkedHashSet<Table>( 0 );
        try
        {
            IDispatch wdtables = (IDispatch) jw.getDoc().get( "Tables" );
            int table_count = (Integer) wdtables.get( "Count" );
            System.out.println( "表格总数=" + table_count + "\n请稍候...." );
            for ( int i = 0; i < table_count; i++ )
            {
                Table table = new Table();
                IDispatch wdtable = (IDispatch) wdtables.method( "Item", new Object[] { new Integer( i + 1 ) } );
                if ( isTable( wdtable ) )
                {
                    IDispatch rows = (IDispatch) wdtable.get( "rows" );
                    int row_count = (Integer) rows.get( "Count" );
                    for ( int j = 1; j <= row_count; j++ )
                    {
                        Row row = new Row();
                        IDispatch wdrow = (IDispatch) rows.method( "item", new Object[] { new Integer( j ) } );
                        IDispatch cells = (IDispatch) wdrow.get( "Cells" );
                        int cell_count = (Integer) cells.get( "Count" );

                        // Row 1 carries the names (cell 2 physical, cell 4 descriptive). Row 2
                        // matches neither branch and is dropped, and each row from 3 on becomes a
                        // column.
                        if ( j == 1 )
                        {
                            table.setName( getCell( cells, 2 ) );
                            table.setName_chinese( getCell( cells, 4 ) );
                        }
                        else if ( j > 2 )
                        {
                            row.setIndex( getCell( cells, 1 ) );
                            row.setField( getCell( cells, 2 ) );
                            row.setField_chinese( getCell( cells, 3 ) );
                            row.setData_type( getCell( cells, 4 ) );
                            row.setData_length( getCell( cells, 5 ) );
                            // Cell 9 serves as both key flag and note: a note containing 主键 marks
                            // the column as part of the primary key.
                            row.setPrimaryKey( getCell( cells, 9 ).toUpperCase().indexOf( "主键" ) > -1 );
                            // Quotes and semicolons become full-width look-alikes so the note fits
                            // inside buileCreateNoteField's quoted literal. Line breaks become two
                            // spaces so each note stays on one line, which the view generator's
                            // line-based comma search and -- comments rely on.
                            row.setNote( getCell( cells, 9 ).replaceAll( "'", "’" ).replaceAll( ";", "；" ).replaceAll(
                                System.getProperty( "line.separator" ), "  " ).replaceAll( "\r", "  " ).replaceAll(
                                "\n", "  " ).trim() );
                            table.addRow( row );
                        }
                    }
                    tables.add( table );
                }
            }
            jw.close( jw.getDoc() );
            jw.quit();
            return tables;
        }
        catch ( JComException e )
        {
            e.printStackTrace();
        }
        return tables;
    }

    /**
     * Index is 1-based. trim strips leading and trailing characters up to U+0020, which includes
     * control characters at the cell's end. On a COM error it returns "" rather than null.
     */
    private static String getCell( IDispatch cells, int index )
    {
        try
        {
            IDispatch cell = (IDispatch) cells.method( "item", new Object[] { new Integer( index ) } );
            return ( (IDispatch) cell.get( "range" ) ).get( "text" ).toString().trim();
        }
        catch ( JComException e )
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Arguments are the input path, the output path, then the create-table, comment and view flags
     * and the creator name. With no arguments it stops. With exactly one argument, the default
     * paths are used and that argument is ignored. A flag is on only for the text true in any
     * case.
     */
    public static void main( String[] args )
    {
        String inPutFilePath = "c:/temp/数据规范设计.doc";// 输入文件路径
        String outPutFilePath = "c:/temp/table_sql.sql";// 输出文件路径
        boolean isTable = true;/* 是否建表 */
        boolean isNote = false;/* 是否添加注释 */
        boolean isView = false;/* 是否建视图(详细中文说明) */
        String username = "请输入你的大名";/* 视图注释中的创建人 */
        if ( args == null || args.length == 0 )
        {
            System.out.println( "参数不正确!" );
            return;
        }
        if ( args.length >= 2 )
        {
            if ( args[0] == null || args[0].length() == 0 )
            {
                System.out.println( "输入文件路径不能为空!" );
                return;
            }
            if ( args[1] == null || args[1].length() == 0 )
            {
                System.out.println( "输出文件路径不能为空!" );
                return;
            }
            inPutFilePath = args[0];
            outPutFilePath = args[1];
            if ( args.length >= 3 )
            {
                if ( args[2] != null )
                {
                    System.out.println( args[2] );
                    isTable = args[2].equalsIgnoreCase( "true" );
                }
            }
            if ( args.length >= 4 )
            {
                if ( args[3] != null )
                {
                    System.out.println( args[3] );
                    isNote = args[3].equalsIgnoreCase( "true" );
                }
            }
            if ( args.length >= 5 )
            {
                if ( args[4] != null )
                {
                    System.out.println( args[4] );
                    isView = args[4].equalsIgnoreCase( "true" );
                }
            }
            if ( args.length >= 6 )
            {
                if ( args[5] != null )
                {
                    System.out.println( args[5] );
                    username = args[5];
                }
            }
        }
        Set<Table> tables = initTable( inPutFilePath );
        String sql = "";
        for ( Table table : tables )
        {
            sql += "-------------------------START------------------------------------------\n";
            sql += "-- " + table.getName_chinese() + ":" + table.getName() + "\n";
            if ( isTable )
            {
                sql += "-- 建表\n";
                sql += buileCreateTableSql( table ) + "\n";
            }
            if ( isNote )
            {
                sql += "-- 添加注释\n";
                sql += buileCreateNoteSql( table ) + "\n";
            }
            if ( isView )
            {
                sql += "-- 建视图\n";
                sql += buileCreateViewSql( table, username );
            }
            sql += "-------------------------END------------------------------------------";
            sql += "\n\n\n";
        }

        // FileOutputStream truncates an existing file, and getBytes uses the platform default
        // charset for the Chinese text.
        File file = new File( outPutFilePath );
        try
        {
            if ( !file.exists() )
            {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream( file );
            fos.write( sql.getBytes() );
            fos.flush();
            fos.close();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }

    }

    /**
     * The delete removes the span from the last comma up to, but not including, the final newline,
     * so " NAME varchar2(20), \n" ends as " NAME varchar2(20)\n". At least one row must pass the
     * 视图 filter; otherwise lastIndexOf gives -1 and delete throws.
     */
    public static String buileCreateTableSql( Table table )
    {
        String start = "create table " + table.getName() + "\n( \n";
        String end = "); \n";
        StringBuffer sb = new StringBuffer();
        sb.append( start );
        for ( Row row : table.getRows() )
        { /*排除注释为 视图*/
            if ( row.getNote().indexOf( "视图" ) == -1 )
            {
                sb.append( buileCreateTableField( row ) );
            }
        }
        sb.delete( sb.lastIndexOf( "," ), sb.length() - 1 );
        sb.append( end );
        sb.append( builePK( table ) );
        return sb.toString();
    }

    /**
     * Scans every row, including those the create-table filter skips, and builds one constraint
     * named after the first key field. For keys ID and SEQ on T_A the result is: alter table T_A
     * add constraint PK_T_A_ID primary key (ID,SEQ); With no key rows it returns "".
     */
    private static String builePK( Table table )
    {
        String str = "";
        for ( Row row : table.getRows() )
        {
            if ( row.isPrimaryKey() )
            {/* 联合主键的各字段放在同一个约束里 */
                str += str.length() > 0 ? "," + row.getField()
                    : "alter table " + table.getName() + "  add constraint PK_" + table.getName() + "_"
                    + row.getField() + " primary key (" + row.getField();
            }
        }
        return str.length() > 0 ? str + ");" : str;
    }

    /**
     * The uppercased copy only decides whether a length is added; DATE, BLOB and CLOB get none,
     * and the type is emitted as written. Both endings contain the comma that buileCreateTableSql
     * strips from the last line.
     */
    public static String buileCreateTableField( Row row )
    {
        String data_type = row.getData_type().toUpperCase();
        String text = " ";
        text += row.getField() + " " + row.getData_type();
        if ( !data_type.equals( "DATE" ) && !data_type.equals( "BLOB" ) && !data_type.equals( "CLOB" ) )
        {
            text += "(" + row.getData_length() + ")";
        }
        if ( row.isPrimaryKey() )
        {
            text += " ,\n";
        }
        else
        {
            text += ", \n";
        }
        return text;
    }

    /**
     * For T_USER the view is named V_USER, and an empty table name makes substring throw. The
     * header time uses the 12-hour hh field.
     */
    public static String buileCreateViewSql( Table table, String username )
    {
        String start = "CREATE OR REPLACE VIEW V" + table.getName().substring( 1 ) + " AS \n SELECT \n";
        start += "/* 创建人：" + username + "  创建时间："
            + new SimpleDateFormat( "yyyy年MM月dd日 hh:mm:ss" ).format( new Date() ) + "  模块名称："
            + table.getName_chinese() + "视图 */ \n";
        String end = "FROM " + table.getName() + " T;\n";
        StringBuffer sb = new StringBuffer();
        sb.append( start );
        int last = -1;// 最后一行未注释SQL的第一个逗号，即多余的分隔符
        for ( Row row : table.getRows() )
        { /*排除注释为 视图*/
            if ( row.getNote().indexOf( "视图" ) == -1 )
            {
                sb.append( buileCreateViewField( row ) );
            }
            else
            {
                // The -- prefix hides only the first line of that field's output.
                sb.append( "--" + buileCreateViewField( row ) );
            }
            // line is the start of the line just appended, found by searching back from before its
            // trailing newline. Lines beginning with -- keep the earlier position; otherwise last
            // is that line's first comma. The single comma deleted after the loop is therefore the
            // separator of the last live select item before FROM. If every row is commented out,
            // last stays -1 and delete throws.
            int line = sb.lastIndexOf( "\n", sb.length() - 2 ) + 1;
            last = sb.indexOf( "--", line ) == line ? last : sb.indexOf( ",", line );
        }
        sb.delete( last, last + 1 );
        sb.append( end );
        return sb.toString();
    }

    public static String buileCreateViewField( Row row )
    {
        String text = " ";
        if ( row.getField().equals( "DJDWJGDM" ) )
        {
            text += " \n/*-------------以下是系统保留字段------------*/\n";
            text += "(SELECT DWBM || DWMC FROM JWZHPT.T_YW_DW_GAJG  WHERE dwbm = T.DJDWJGDM) DJDWJGDM, --登记单位机构代码 /* JWZHPT.T_YW_DW_GAJG */\n";
        }
        else if ( row.getField().equals( "DJRDM" ) )
        {
            text += "T." + row.getField() + ", /*" + row.getField_chinese() + " "
                + ( ( row.getNote() != null && row.getNote().length() > 0 ) ? "[ " + row.getNote() + " ]" : "" )
                + "*/\n";
            text += "(SELECT XM FROM T_YW_JY_JYXX where YHM = T.DJRDM) DJRXM,    --登记人姓名\n";
        }
        else if ( row.getField().equals( "DQQSJG" ) )
        {
            text += "(SELECT DWBM || DWMC FROM JWZHPT.T_YW_DW_GAJG WHERE dwbm = T.DQQSJG) DQQSJG, --当前权属机构 /* JWZHPT.T_YW_DW_GAJG */\n";
        }
        else if ( row.getField().equals( "DQQSMJ" ) )
        {
            text += "T." + row.getField() + ", /*" + row.getField_chinese() + " "
                + ( ( row.getNote() != null && row.getNote().length() > 0 ) ? "[ " + row.getNote() + " ]" : "" )
                + "*/\n";
            text += "(SELECT XM FROM T_YW_JY_JYXX where YHM = T.DQQSMJ) DQQSMJXM,  --当前权属民警姓名\n";
        }
        else if ( row.getField().equals( "DJBGBS" ) )
        {
            text += "(SELECT DM || MC FROM JWZHPT_DM.T_DM_ZDY WHERE ZDLB = 'ZDY_DJBGBS' AND DM = T.DJBGBS) DJBGBS,--登记(变更)标识 "
                + "/* 字典ZDY_DJBGBS1新增；2修改；3删除；4注销；5变更 */\n";
        }
        else if ( row.getField().equals( "SHCJBS" ) )
        {
            text += "(SELECT DM||MC FROM JWZHPT_DM.T_DM_ZDY WHERE ZDLB = 'ZDY_SHCJBS' AND DM = T.SHCJBS) SHCJBS,"
                + "  --社会采集标识 /* 字典ZDY_SHCJBS’0’为系统采集’1’为社会采集 缺省为’0’ */\n";
        }
        else if ( row.getField().equals( "JLMJ" ) )
        {
            text += "(SELECT DM||MC FROM JWZHPT_DM.T_DM_GA WHERE ZDLB = 'GA_JLMJ' AND DM = T.JLMJ) JLMJ,"
                + "  --记录密级 /* 字典GA_JLMJ */\n";
        }
        else if ( row.getField().equals( "SJJZBS" ) )
        {
            text += "(SELECT DM||MC FROM JWZHPT_DM.T_DM_ZDY WHERE ZDLB = 'ZDY_SJJZBS' AND DM = T.SJJZBS) SJJZBS,"
                + " --数据结转标识 /* 字典ZDY_SJJZBS’0’为未转’1’为结转 */\n";
        }
        else
        {
            text += "T." + row.getField() + ", /*" + row.getField_chinese() + " "
                + ( ( row.getNote() != null && row.getNote().length() > 0 ) ? "[ " + row.getNote() + " ]" : "" )
                + "*/\n";
        }
        return text;
    }

    /**
     * The names and notes go straight into single-quoted literals; notes from initTable already
     * have straight quotes replaced.
     */
    public static String buileCreateNoteSql( Table table )
    {
        String start = "-- Add comments to the table \n" + "comment on table " + table.getName() + " \n" + "  is '"
            + table.getName_chinese() + "'; \n" + "-- Add comments to the columns \n";
        StringBuffer sb = new StringBuffer();
        sb.append( start );
        for ( Row row : table.getRows() )
        { /*排除注释为 视图*/
            if ( row.getNote().indexOf( "视图" ) == -1 )
            {
                sb.append( buileCreateNoteField( table, row ) );
            }
        }
        return sb.toString();
    }

    /**
     * Table T_A, field NAME, descriptive name 名称 and note 必填 give: comment on column T_A.NAME is
     * '名称    必填'; split over two lines.
     */
    public static String buileCreateNoteField( Table table, Row row )
    {
        String text = "";
        text += "comment on column " + table.getName() + "." + row.getField() + " \n" + "  is '"
            + row.getField_chinese() + "    " + row.getNote() + "'; \n";
        return text;
    }
}
