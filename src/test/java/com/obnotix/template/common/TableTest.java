/*
 * Tests the command-line entry Table.main, which reads a WordML table specification and writes
 * SQL. The first case checks the create table, primary key, comments and view generated for the
 * only table that has a 表名 row, while an unrelated first table yields nothing. The second checks
 * that an empty input path prints a message and creates no output file.
 */
package com.obnotix.template.common;

import static com.obnotix.template.common.WordXml.read;
import static com.obnotix.template.common.WordXml.tr;
import static com.obnotix.template.common.WordXml.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesSqlForEveryTableNamedInTheSpecification() throws Exception {
		// The first table has no 表名 row and must produce no SQL; the second has the name row, a
		// heading row and three field rows whose remarks sit in the ninth column.
		File in = write(folder.newFile("spec.doc"), "<w:tbl>" + tr("说明", "无关") + "</w:tbl>" + "<w:tbl>"
				+ tr("表名", "T_USER", "中文名", "用户")
				+ tr("序号", "字段", "中文", "类型", "长度", "", "", "", "备注")
				+ tr("1", "ID", "编号", "NUMBER", "10", "", "", "", "主键")
				+ tr("2", "CSRQ", "出生日期", "DATE", "", "", "", "", "主键,年月日")
				+ tr("3", "XM", "姓名", "VARCHAR2", "50", "", "", "", "视图显示") + "</w:tbl>");
		File out = new File(folder.getRoot(), "out.sql");

		// The last argument is expected as the creator in the view's header comment.
		Table.main(new String[] { in.getPath(), out.getPath(), "true", "true", "true", "张三" });

		String sql = read(out);
		// Splitting on the marker and subtracting one counts the markers, so exactly one table
		// section must be written.
		assertEquals(1, sql.split("-----START-----").length - 1);
		assertTrue(sql.contains("-- 用户:T_USER\n"));
		// Length 10 gives NUMBER(10) while an empty length leaves plain DATE; both rows whose
		// remarks include 主键 join the key, and the constraint is named after the first of them.
		assertTrue(sql.contains("create table T_USER\n( \n ID NUMBER(10) ,\n CSRQ DATE \n); \n"
				+ "alter table T_USER  add constraint PK_T_USER_ID primary key (ID,CSRQ);\n"));
		assertTrue(sql.contains("comment on table T_USER \n  is '用户'; \n"));
		// The column comment joins the Chinese name and the remark with spaces.
		assertTrue(sql.contains("comment on column T_USER.ID \n  is '编号    主键'; \n"));
		assertFalse(sql.contains("T_USER.XM"));
		assertTrue(sql.contains("CREATE OR REPLACE VIEW V_USER AS \n SELECT \n/* 创建人：张三  创建时间："));
		// The field marked 视图显示 is absent from the table and its comments, and appears only as a
		// commented-out line in the view.
		assertTrue(sql.contains(" T.CSRQ /*出生日期 [ 主键,年月日 ]*/\n-- T.XM, /*姓名 [ 视图显示 ]*/\nFROM T_USER T;\n"));
	}

	@Test
	public void emptyInputPathIsRefused() throws Exception {
		File out = new File(folder.getRoot(), "out.sql");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Stdout is captured to read the message and restored in finally, so later tests print
		// normally even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Table.main(new String[] { "", out.getPath() });
		} finally {
			System.setOut(stdout);
		}
		assertEquals("输入文件路径不能为空!", printed.toString("UTF-8").trim());
		assertFalse(out.exists());
	}
}
