/*
 * Wraps one Velocity engine with the context, template, writer and reader it renders with. A
 * caller first runs init to set encoding, logging and the file loader path. It then either calls a
 * combined merge or evaluate method, or sets the parts one by one before calling the no-argument
 * merge or evaluate. The combined methods copy a model map into a fresh context and render a named
 * template, a given Template or raw text from a Reader into the Writer. Rendering errors are
 * rethrown as TemplateException.
 */
package com.obnotix.template;

import com.obnotix.template.exception.TemplateException;

import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * 模板引擎基础类，主要功能： 初始化模板引擎、设置模板引擎用到的数据模型、模板等与模板引擎解析相关的数据。
 * 主要运用了 Map<String,Object> model,Template, VelocityContext 三个Velocity
 * 模板语言解析所需要的元素
 */
@SuppressWarnings("deprecation")
public class BasicEngine {
	
	/**
	 * Read from configuration once, when the class is loaded, and shared by every instance;
	 * ENCODING is used for template input, output and getTemplate.
	 */
	public static final String APP_HOME = ConfigInfo.getProperties("app.home");
	
	public static final String ENCODING = ConfigInfo.getProperties("encoding");
	
	public static final String TEMPLATE_PATH = ConfigInfo.getProperties("template.resource.loader.path");

	public static final String IMAGE_TAG = ConfigInfo.getProperties("image.tag");

	public static final String CHART_TAG = ConfigInfo.getProperties("chart.tag");
	
	public static final String TEMP_PATH = ConfigInfo.getProperties("temp.path");
	
	private static Logger logger = Logger.getLogger(BasicEngine.class.getName());
	
	/**
	 * 初始化方法
	 */
	public void init() {
		// Passing null makes init fall back to TEMPLATE_PATH for the file loader.
		init(null);
	}
	
	public void init(String template_path) {
		// Properties must be set before ve.init(), since Velocity reads its configuration when it
		// initializes. Errors here are printed and logged but not thrown, so the caller gets no
		// exception.
		try {
			ve.setProperty("input.encoding", ENCODING);
			ve.setProperty("output.encoding", ENCODING);
			ve.setProperty("runtime.log.error.stacktrace", false);
			ve.setProperty("runtime.log.warn.stacktrace", false);
			ve.setProperty("runtime.log.info.stacktrace", false);
			ve.setProperty("runtime.log.logsystem.class","org.apache.velocity.runtime.log.SimpleLog4JLogSystem");
			ve.setProperty("runtime.log.logsystem.log4j.category","velocity_log");
			
			if (template_path == null) {
				ve.setProperty("file.resource.loader.path", TEMPLATE_PATH);
			} else {
				ve.setProperty("file.resource.loader.path", template_path);
			}
			ve.init();
			System.out.println("template_apth:" + ve.getProperty("file.resource.loader.path"));
			logger.info("初始化成功...");
		}catch(Exception ex) {
			ex.printStackTrace();
			logger.info("初始化发现错误!" + ex.getMessage());
		}
	}

	/**
	 * Created along with the instance, so it exists before any init call; each BasicEngine has its
	 * own engine and configuration.
	 */
	private VelocityEngine ve = new VelocityEngine();
	private Template template;
	private VelocityContext context = null;
	private Map<String, Object> model = null;
	private Writer writer;
	private Reader reader;

	/**
	 * Starts with an empty context and an empty model; template, writer and reader stay null until
	 * they are set.
	 */
	public BasicEngine() {
		context = new VelocityContext();
		model = new HashMap<String, Object>();
	}

	/**
	 * velocity模板设置方法
	 * 
	 * @param t
	 */
	public void setTemplate(Template t) {
		template = t;
	}

	/**
	 * 获取设置好的模板
	 * 
	 * @return
	 */
	public Template getTemplate() {
		return template;
	}

	/**
	 * 获取设置好的数据模型
	 * 
	 * @return
	 */
	public VelocityContext getContext() {
		return context;
	}

	public void setContext(VelocityContext context) {
		this.context = context;
	}

	/**
	 * 设置输出流(Writer)
	 * 
	 * @param w
	 */
	public void setWriter(Writer w) {
		writer = w;
	}

	/**
	 * 获取设置好的数据输出流
	 * 
	 * @return
	 */
	public Writer getWriter() {
		return writer;
	}

	/**
	 * 获取用户设置的数据Map模型
	 * 
	 * @return
	 */
	public Map<String, Object> getModel() {
		return model;
	}

	/**
	 * 设置数据模型
	 * 
	 * @param model
	 */
	public void setModel(Map<String, Object> model) {
		this.model = model;
	}

	/**
	 * 按文件名加载模板
	 * 
	 * @param templateFile
	 *            模板文件
	 * @throws TemplateException
	 */
	public void setTemplate(String templateFile) throws TemplateException {
		try {
            // Looked up through the loader path set in init and decoded with ENCODING. A missing
            // file gets its own message; any other failure gets a generic one.
            template = ve.getTemplate(templateFile, ENCODING);
			logger.info("设置模板成功！");
		} catch (ResourceNotFoundException e) {
			throw new TemplateException("模板文件到不到 " + templateFile + ":", e);
		} catch (Exception e) {
			throw new TemplateException("加载模板文件发生错误" + templateFile + ":", e);
		}
	}

	public void setVelocityContext(VelocityContext v) {
		this.context = v;
	}

	/**
	 * 将数据模型的数据加载到Context里(Velocity模板解析的自动迭代对象)
	 * 
	 * @param key
	 *            Velocity模板脚本解析的对象标识
	 * @param value
	 *            Velocity模板脚本解析的对象值(内容)
	 */
	public void pushDataToContext(String key, Object value) {
		// Adds to the current context. The combined merge and evaluate methods replace the context
		// with a new one built from their model, so entries added here are dropped whenever that
		// model is not null.
		context.put(key, value);
	}

	/**
	 * 模板与Context(velocity自带的Map模型)的合并
	 */
	public void merge() throws TemplateException {
		try {
			// Needs template and writer to be set beforehand; any failure is logged and wrapped in
			// TemplateException.
			template.merge(context, writer);
			logger.info("数据模型与模块文件合并成功！");
		} catch (Exception ex) {
			logger.info("数据模型与模块文件合并发生错误！" + ex.getMessage());
			throw new TemplateException("数据模型与模块文件合并发生错误！", ex);
		}
	}

	/**
	 * 解析reader中的模板内容并输出到writer
	 */
	public void evaluate() throws TemplateException {
		try {
			// Renders the text in the reader field, which only the three-argument evaluate sets;
			// the class name is the log tag Velocity attaches to messages about this text.
			ve.evaluate(context, writer, BasicEngine.class.getName(),
					reader);
		} catch (ParseErrorException e) {
			throw new TemplateException("模板语法错误:", e);
		} catch (MethodInvocationException e) {
			throw new TemplateException("模板调用方法发生错误:", e);
		} catch (ResourceNotFoundException e) {
			throw new TemplateException("模板引用的文件找不到:", e);
		} catch (Exception e) {
			throw new TemplateException("解析模板发生错误:", e);
		}
	}

	/**
	 * 数据模型复制
	 * @param model
	 */
	private void copyModel(Map<String, Object> model) {
		// Builds a new context holding exactly the model's entries, so {"p": person} lets the
		// template use $p. With a null model, the previous context is kept while this.model
		// becomes null.
		this.model = model;
		if (this.model != null) {
			context = new VelocityContext();
			Set<Map.Entry<String, Object>> modelSet = model.entrySet();
			for (Map.Entry<String, Object> entry : modelSet)
				context.put(entry.getKey(), entry.getValue());
			logger.info("设置数据模型!");
		} else {
			logger.info("数据模型为NULL！");
		}
	}

	/**
	 * 数据合并，并将结果输出流指定的文件,适用于加载模板文件
	 * @param model
	 * @param templateFile
	 * @param w
	 * @throws TemplateException
	 */
	public void merge(Map<String, Object> model, String templateFile, Writer w)
			throws TemplateException {
		// The model is copied first, so if loading the template fails, the context has already
		// been replaced but the writer has not.
		copyModel(model);
		setTemplate(templateFile);
		setWriter(w);
		merge();
	}

	/**
	 * 数据合并，并将结果输出流指定的文件,适用于Velocity自带的Template接口实现类
	 * @param model
	 * @param t
	 * @param w
	 */
	public void merge(Map<String, Object> model, Template t, Writer w)
			throws TemplateException {
		copyModel(model);
		setTemplate(t);
		setWriter(w);
		merge();
	}

	/**
	 * 数据运算或者替换
	 * @param model
	 * @param reader
	 * @param w
	 */
	public void evaluate(Map<String, Object> model, Reader reader, Writer w)
			throws TemplateException {
		copyModel(model);
		this.reader = reader;
		setWriter(w);
		evaluate();
	}

}
