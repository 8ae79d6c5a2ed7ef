/*
 * Renders a template with a BasicEngine into an in-memory StringWriter and post-processes that
 * text through JWord when model keys contain the configured image or chart tag. Each execute
 * resets the buffer, stores the model and renders, then runs image replacement and then chart
 * replacement. Each of those steps writes the current text to a temporary .xml file and converts
 * it to .doc. It then swaps the ${key} placeholders, converts back and reloads the text into the
 * buffer. Results are read with the getters or written by SaveToFile.
 */
package com.obnotix.template.basic.impl;

import com.obnotix.template.BasicEngine;
import com.obnotix.template.basic.Chart;
import com.obnotix.template.basic.InterfaceTemplate;
import com.obnotix.template.common.JWord;
import com.obnotix.template.exception.TemplateException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import jp.ne.so_net.ga2.no_ji.jcom.IDispatch;

public abstract class AbstractTemplate implements InterfaceTemplate {
	
	private static Logger logger = Logger.getLogger(AbstractTemplate.class.getName());

	/**
	 * One engine per template object, initialized by the constructors below with the default or a
	 * given loader path.
	 */
	private BasicEngine be = new BasicEngine();
	/**
	 * Holds the current output. It is null until the first execute, so the getters and SaveToFile
	 * need execute to have run.
	 */
	private StringWriter sw = null;
	private OutputStreamWriter out = null;
	/**
	 * Kept so the image and chart steps scan the same map that was rendered.
	 */
	private Map<String, Object> model = null;
	
	public AbstractTemplate() {
		be.init();
	}
	
	public AbstractTemplate(String template_path) {
		be.init(template_path);
	}

	private void reset() {
		sw = new StringWriter();
	}

	@Override
	public void execute(Map<String, Object> map_Model, String templateFilePath)
			throws TemplateException {
		// A fresh buffer per call keeps output from earlier calls out of this one.
		reset();
		model = map_Model;
		be.merge(map_Model, templateFilePath, sw);
		replaceImage();
		replaceChart();
	}
	
	@Override
	public void execute(Map<String, Object> map_Model, InputStream inputStream)
			throws TemplateException {
		reset();
		model = map_Model;
		Reader reader;
		try {
			// An unsupported ENCODING name lands in the catch below, which leaves the buffer empty
			// and skips the image and chart steps.
			reader = new InputStreamReader(inputStream, BasicEngine.ENCODING);
			be.evaluate(map_Model, reader, sw);
			replaceImage();
			replaceChart();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
 
	/**
	 * 将模板文件中键名含图片标签的标识符${...}替换成图片
	 */
	private void replaceImage() {
		if (checkImage()) {
			JWord jw = new JWord(false);
			File f = new File(BasicEngine.TEMP_PATH);
			if (!f.exists())
				f.mkdir();
			// A random UUID name keeps separate calls from sharing temporary files; mkdir creates
			// only the last directory level.
			String fileName = BasicEngine.TEMP_PATH + "/"
					+ UUID.randomUUID().toString();
			try {
				if (model != null) {
					// 保存到xml文件
					this.SaveToFile(fileName + ".xml");
					// 将xml文件转换为doc文件
					jw.xmlToWord(fileName + ".xml", fileName + ".doc");
					// 打开doc文件
					IDispatch doc = jw.open(fileName + ".doc");

					Set<Map.Entry<String, Object>> modelSet = model.entrySet();
					// For each key containing IMAGE_TAG, the cursor moves to the start before
					// searching for the literal ${key}, so every key is searched from the
					// beginning. The value's toString is passed to replaceImage.
					for (Map.Entry<String, Object> entry : modelSet) {
						// 判断是否是image标识
						if (entry.getKey().indexOf(BasicEngine.IMAGE_TAG) > -1) {
							String tag = "${" + entry.getKey() + "}";
							jw.moveStart(jw.select());
							boolean flag = jw.find(jw.select(), tag);
							System.out.println(tag + ":" + flag);
							// 替换图片
							if (flag)
								jw.replaceImage(jw.select(), entry.getValue()
										.toString());
							
						}
					}
					jw.save(fileName + ".doc");
					jw.close(doc);
					// 将doc转换回xml并重新读取
					jw.wordToXml(fileName + ".doc", fileName + ".xml");
					resetStringWriter(fileName + ".xml");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not replacement succeeded: the JWord instance is quit and both
				// temporary files are removed. An exception in the try is only printed, and the
				// buffer keeps its text from before this step.
				jw.quit();
				File f2 = new File(fileName + ".doc");
				if (f2.exists())
					f2.delete();
				File f1 = new File(fileName + ".xml");
				if (f1.exists())
					f1.delete();
			}
		}
	}
	
	/**
	 * Same round trip as replaceImage, but for keys containing CHART_TAG, whose values are cast to
	 * Chart. A value of another type throws ClassCastException, which ends the step through the
	 * catch block.
	 */
	private void replaceChart() {
		if (checkChart()) {
			JWord jw = new JWord(false);
			File f = new File(BasicEngine.TEMP_PATH);
			if (!f.exists())
				f.mkdir();
			String fileName = BasicEngine.TEMP_PATH + "/"
					+ UUID.randomUUID().toString();
			try {
				if (model != null) {
					// 保存到xml文件
					this.SaveToFile(fileName + ".xml");
					// 将xml文件转换为doc文件
					jw.xmlToWord(fileName + ".xml", fileName + ".doc");
					// 打开doc文件
					IDispatch doc = jw.open(fileName + ".doc");

					Set<Map.Entry<String, Object>> modelSet = model.entrySet();
					for (Map.Entry<String, Object> entry : modelSet) {
						// 判断是否是chart标识
						if ((entry.getKey().indexOf(BasicEngine.CHART_TAG) > -1)) {
							String tag = "${" + entry.getKey() + "}";
							jw.moveStart(jw.select());
							boolean flag = jw.find(jw.select(), tag);
							System.out.println(tag + ":" + flag);
							// 替换图图表
							if (flag)
								jw.addChart(jw.select(), (Chart) entry.getValue());
						
						}
					}
					jw.save(fileName + ".doc");
					jw.close(doc);
					// 将doc转换回xml并重新读取
					jw.wordToXml(fileName + ".doc", fileName + ".xml");
					resetStringWriter(fileName + ".xml");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				jw.quit();
				File f2 = new File(fileName + ".doc");
				if (f2.exists())
					f2.delete();
				File f1 = new File(fileName + ".xml");
				if (f1.exists())
					f1.delete();
			}
		}
	}
	
	/**
	 * 判断数据模型中是否包含图片标签的键
	 * @return
	 */
	private boolean checkImage(){
		// Returns true as soon as any key contains IMAGE_TAG; a null model or no match gives
		// false, so replaceImage does no file work.
		if (model != null) {
			Set<Map.Entry<String, Object>> modelSet = model.entrySet();
			for (Map.Entry<String, Object> entry : modelSet) {
				if (entry.getKey().indexOf(BasicEngine.IMAGE_TAG) > -1) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	private boolean checkChart(){
		// Same scan as checkImage, for CHART_TAG.
		if (model != null) {
			Set<Map.Entry<String, Object>> modelSet = model.entrySet();
			for (Map.Entry<String, Object> entry : modelSet) {
				if (entry.getKey().indexOf(BasicEngine.CHART_TAG) > -1) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * 将工作文件(xml)重新读取，并生成新的模板字符流
	 * @param fileName
	 */
	private void resetStringWriter(String fileName) {
		Reader in = null;
		BufferedReader br = null;
		try {
			StringWriter text = new StringWriter();
			in = new InputStreamReader(new FileInputStream(fileName),
					BasicEngine.ENCODING);
			br = new BufferedReader(in);
			String s = "";
			// Lines are appended without separators, so a file with lines a and b becomes ab. The
			// buffer is replaced only after the whole file has been read.
			while ((s = br.readLine()) != null) {
				text.append(s);
			}
			sw = text;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public StringWriter getStringWriterFromTemplate() {
		return sw;
	}
	
	public String getTextFromTemplate() {
		// Throws NullPointerException if execute has never been called, since sw starts as null.
		return sw.toString();
	}
	
	/**
	 * 保存文件，将模板流sw写入文件path_file
	 */
	public boolean SaveToFile(String path_file) {
		try {
			// Creates or overwrites path_file. It returns false only when opening or writing
			// fails; a failure on close is printed and the method still returns true.
			out = new OutputStreamWriter(new FileOutputStream(path_file),
					BasicEngine.ENCODING);
			out.write(sw.toString());
			logger.info("保存文件：" + path_file);
		} catch (Exception ex) {
			logger.info("保存文件发生错误：" + ex);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
