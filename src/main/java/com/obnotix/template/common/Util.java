/*
 * Helpers for filling a chart datasheet embedded in a Word document over COM. getX and getY supply
 * column letters and row numbers, which test joins into cell addresses such as B1. test drives the
 * whole sequence: open a document, find a marker, insert a chart and write a data grid into its
 * datasheet. All COM objects in test hang off one ReleaseManager, released in finally.
 */
package com.obnotix.template.common;

import jp.ne.so_net.ga2.no_ji.jcom.IDispatch;
import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;

public class Util
{

    /**
     * Returns 53 labels: index 0 is "0", 1 to 26 are A to Z, and 27 to 52 are AA to AZ. For i =
     * 27, (i - 1) / 26 is 1 and (i - 1) % 26 is 0, so beg resets to A and the label is temp[0] +
     * "A" = "AA". i = 52 gives "AZ".
     */
    public static String[] getX( int length )
    {
        char beg = 'A';
        String[] str = new String[53];
        str[0] = "0";
        String[] temp = new String[26];
        for ( int i = 0; i < temp.length; i++ )
        {
            temp[i] = String.valueOf( beg++ );
        }
        beg = 'A';
        for ( int i = 1; i < str.length; i++ )
        {
            if ( ( str.length - 1 ) > 26 && ( i - 1 ) / 26 > 0 )
            {
                if ( ( i - 1 ) % 26 == 0 )
                {
                    beg = 'A';
                }
                int bj = ( i - 1 ) / 26;
                str[i] = temp[bj - 1] + String.valueOf( beg++ );
            }
            else
            {
                str[i] = String.valueOf( beg++ );
            }
        }
        return str;
    }

    /**
     * Returns "0" through length - 1. Length 0 gives an empty array, and a negative length throws
     * NegativeArraySizeException.
     */
    public static String[] getY( int length )
    {
        String[] str = new String[length];
        for ( int i = 0; i < str.length; i++ )
        {
            str[i] = String.valueOf( i );
        }
        return str;
    }

    /**
     * Shows Word and opens a fixed file under c:, then searches from the selection for {图表}. Only
     * on a match does it insert a 400 by 280 MSGraph.Chart inline shape and write datas1 into its
     * datasheet. Exceptions inside the try are printed, not rethrown.
     */
    public static void test( String file )
        throws Exception
    {
        ReleaseManager rm = new ReleaseManager();
        try
        {
            System.out.println( "Word启动..." );
            IDispatch wdApp = new IDispatch( rm, "Word.Application" );
            wdApp.put( "Visible", new Boolean( true ) );
            IDispatch wdDocuments = (IDispatch) wdApp.get( "Documents" );

            Object[] openArgs = new Object[1];// 打开word文档
            String userdir = "c:";
            openArgs[0] = userdir + "\\Graph图表在Word.doc";// 此文档必须存在
            IDispatch wdDocument = (IDispatch) wdDocuments.method( "Open", openArgs );
            String fullname = (String) wdDocument.get( "FullName" );
            System.out.println( "fullname=" + fullname );
            Object[] singleArg = new Object[1];// 单参数数组
            singleArg[0] = null;

            IDispatch selection = (IDispatch) wdApp.get( "Selection" );// 获取对象选定对象,即是否查询到{图表}字符串

            IDispatch find = (IDispatch) selection.get( "Find" );// 实例化查询对象，注意属性可用put 赋值，也可用get 获取
            find.put( "Text", "{图表}" );// 查找字符串
            find.put( "Format", "True" );
            find.put( "MatchCase", "True" );// 区分大小写
            // The result goes through its string form, so only a value printing as true, in any
            // case, counts as a match.
            boolean flag = Boolean.valueOf(
                find.method( "Execute", new Object[] { find.get( "Text" ) } ).toString() ).booleanValue();// 开始查询，并返回boolean类型的数据标记
            System.out.println( flag );
            if ( flag )
            {
                IDispatch inShapes = (IDispatch) selection.get( "InlineShapes" );// 获取InlineShapes对象，可以通过以上对象插入图表

                IDispatch myInShape = (IDispatch) inShapes.method( "AddOLEObject", new Object[] { "MSGraph.Chart" } );
                myInShape.put( "Height", 280 );
                myInShape.put( "Width", 400 );

                IDispatch myOleFormat = (IDispatch) myInShape.get( "OLEFormat" );
                IDispatch myGraph = (IDispatch) myOleFormat.get( "Object" );// 对OLEFormat 的Object 的引用

                IDispatch myGraphApp = (IDispatch) myGraph.get( "Application" );// 图表应用程序--Microsoft Graph Application

                IDispatch dataSheet = (IDispatch) myGraphApp.get( "DataSheet" );// 取得图表内数据

                IDispatch rows = (IDispatch) dataSheet.get( "Rows" );// 取得数据中所有的行--即单元格范围
                // singleArg is reused: here it passes 1 to Delete, and later it carries each cell
                // address to Range.
                singleArg[0] = 1;
                rows.method( "Delete", singleArg );// 删除所有行

                String[][] datas =
                    new String[][] { { "年份", "1957", "1958", "1959", "1960", "1961", "1962", "1963", "1964" },
                        { "人口（万人）", "64563", "65994", "67207", "66207", "65859", "67295", "69172", "70499" } };

                String[][] datas1 =
                    new String[][] { { "年份", "2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007" },
                        { "项目个数", "401", "405", "650", "600", "800", "400", "650", "343" },
                        { "外资金额", "450", "400", "350", "300", "400", "202", "350", "553" } };
                String[] xDatas = Util.getX( datas1.length );
                String[] yDatas = Util.getY( datas1[0].length );// 9
                // Rows map to yDatas numbers and columns to xDatas labels, so datas1[1][2] ("405")
                // goes to address B1. Column 0 uses label "0", which gives addresses such as "01".
                for ( int row = 0; row < datas1.length; row++ )
                {
                    for ( int column = 0; column < datas1[row].length; column++ )
                    {

                        singleArg[0] = xDatas[column] + yDatas[row];
                        IDispatch wdCell = (IDispatch) dataSheet.get( "Range", singleArg );
                        wdCell.put( "Value", datas1[row][column] );
                    }
                }
            }

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            rm.release();
        }

    }

    public static void main( String[] args )
    {
    }
}
