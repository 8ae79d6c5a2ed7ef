/*
 * Runs a full template fill: passes a .doc path and an .xml path to JWord.wordToXml and quits
 * JWord. It then builds a model map holding a person with five achievements, a string and two
 * charts. Finally it executes SimpleTemplate with that map and the XML template name, and saves
 * the output.
 */
package com.obnotix.template.test;

import com.obnotix.template.basic.Chart;
import com.obnotix.template.basic.InterfaceTemplate;
import com.obnotix.template.basic.impl.SimpleTemplate;
import com.obnotix.template.common.JWord;
import com.obnotix.template.exception.TemplateException;
import com.obnotix.template.test.model.Achievement;
import com.obnotix.template.test.model.Person;

import java.util.HashMap;
import java.util.Map;

public class TestTemplate {

	
	public static void main(String[] args) {
		
		JWord jw = new JWord(false);
		jw.wordToXml("E:/workspace/TemplateFrame/template/个人信息.doc", "E:/workspace/TemplateFrame/template/个人信息.xml");
		jw.quit();
		Map<String, Object> map_Model = new HashMap<String, Object>();
		Person p = new Person();
		p.setName("张三");
		p.setSex("男");
		p.setAge(27);
		int i=0;
		for (i=1;i<=5;i++){
			// The loop runs i=1..5, adding achievements (61,71) through (65,75).
			p.addAchievement(new Achievement(60+i,70+i));
		}
		Chart chart1 = new Chart();
		chart1.setHeight(280);
		chart1.setWidth(400);
		// Every row has nine cells: a label, then eight values aligned with the year row.
		String[][] data1 = new String[][] { { "年份", "2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007" }, { "项目个数", "401", "405", "650", "600", "800", "400", "650", "343" },
				{ "外资金额", "450", "400", "350", "300", "400", "202", "350", "553" } };
		chart1.setData(data1);
		Chart chart2 = new Chart();
		chart2.setHeight(280);
		chart2.setWidth(400);
		String[][] data = new String[][] { { "年份", "1957", "1958", "1959", "1960", "1961", "1962", "1963", "1964" }, { "人口（万人）", "64563", "65994", "67207", "66207", "65859", "67295", "69172", "70499" } };
		chart2.setData(data);
		map_Model.put("p", p);
		map_Model.put("mystring", "字符串");
		map_Model.put("template_chart.chart1", chart1);
		map_Model.put("template_chart.chart2", chart2);
		
		InterfaceTemplate simple = new SimpleTemplate();
		try {
			// SaveToFile is called after execute and writes to a fixed path; any TemplateException
			// is only printed.
			simple.execute(map_Model, "个人信息.xml");
			simple.SaveToFile("c:/个人信息.xml");
		} catch (TemplateException e) {
			e.printStackTrace();
		}
	}

}
