/*
 * Drives Microsoft Word through COM automation to fill a template document with text, pictures,
 * table rows and charts, and to convert documents between formats. Each instance starts a Word
 * application when it is built and keeps its Documents collection. open stores the opened document
 * in a field that getDoc, replaceTable and toWord then depend on, so open must run first. toWord
 * ties the steps together: it gets the selection, runs replaceAll for each data key, saves through
 * WordBasic and closes the document. replaceChart instead runs its own separate hidden Word
 * instance and release manager from start to end.
 */
package com.obnotix.template.common;

import com.obnotix.template.BasicEngine;
import com.obnotix.template.basic.Chart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ne.so_net.ga2.no_ji.jcom.IDispatch;
import jp.ne.so_net.ga2.no_ji.jcom.JComException;
import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;

/**
 * 该类目的是操作MS-WORD的动态链接库,实现取出和填入值的作用
 */
public class JWord {
	public static final int WORD = 0x0001;
	public static final int XML = 0x000b;
	/**
	 * Only read by close(IDispatch); it stays false unless setSaveOnExit changes it.
	 */
	private boolean saveOnExit;// 设置退出时候是否存盘
	 /**
	  * Tracks the COM objects created by this instance; quit releases them.
	  */
	 ReleaseManager rm = null;
    private IDispatch word = null;
    private IDispatch documents = null;
    /**
     * Set by open and left pointing at the last document opened.
     */
    private IDispatch doc = null;

    
	public IDispatch getDoc() {
		return doc;
	}

	public JWord() {
		this(false);
	}

	/**
	 * If Word cannot be started, the error is printed and word and documents stay null, so later
	 * calls on this instance fail with a NullPointerException.
	 */
	public JWord(boolean visible) {
		this.saveOnExit = false;
		// 创建一个释放管理器
        rm = new ReleaseManager();
		// 打开MS-WORD
        try {
            word = new IDispatch(rm, "Word.Application");
            word.put("Visible", new Boolean(visible));
            // 得到文档集合
            documents = (IDispatch) word.get("Documents");
        } catch (JComException e) {
            e.printStackTrace();
        }
	}

	public void setSaveOnExit(boolean saveOnExit) {
		this.saveOnExit = saveOnExit;
	}

	public boolean getSaveOnExit() {
		return saveOnExit;
	}

	/**
	 * 打开一个doc文件
	 * 
	 * @param inputDoc
	 *            文件路径
	 */
	public IDispatch open(String inputDoc) {
        // Returns the opened document and also stores it in doc; on a COM error it returns null
        // and leaves doc unchanged.
        Object[] openArgs = new Object[]{inputDoc};
        try {
            doc = (IDispatch) documents.method("Open", openArgs);
            return doc;
        } catch (JComException e) {
            e.printStackTrace();
        }
        return null;
	}

	/**
	 * 选择文档类
	 */
	public IDispatch select() {
        try {
            // The same Selection object is moved by the cursor methods and searched by find.
            return (IDispatch) word.get("Selection");
        } catch (JComException e) {
            e.printStackTrace();
            return null;
        }
	}

	/**
	 * 光标上移
	 */
	public void moveUp(IDispatch selection, int count) {
        // Sends one single-step move per iteration, each with a one-element argument array holding
        // null. A count of zero or less does nothing, and a failed step is printed while the loop
        // goes on.
        for(int i = 0; i < count; i++) {
            try {
                selection.method("MoveUp", new Object[1]);
            } catch (JComException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 光标下移
	 */
	public void moveDown(IDispatch selection, int count) {
        // Same stepping rule as moveUp, moving down.
        for(int i = 0; i < count; i++) {
            try {
                selection.method("MoveDown", new Object[1]);
            } catch (JComException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 光标左移
	 */
	public void moveLeft(IDispatch selection, int count) {
        // Same stepping rule as moveUp, moving left.
        for(int i = 0; i < count; i++) {
            try {
                selection.method("MoveLeft", new Object[1]);
            } catch (JComException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 光标右移
	 */
	public void moveRight(IDispatch selection, int count) {
        // Same stepping rule as moveUp, moving right.
        for(int i = 0; i < count; i++) {
            try {
                selection.method("MoveRight", new Object[1]);
            } catch (JComException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 光标移动到文档开头
	 */
	public void moveStart(IDispatch selection) {
        // The value 6 is passed unchanged as the HomeKey argument; moveEnd passes the same value
        // to EndKey.
        try {
            selection
                    .method("HomeKey", new Object[]{new Integer(6)});
        } catch (JComException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 光标移动到文档末尾
	 */
	public void moveEnd(IDispatch selection) {
        try {
            selection
                    .method("EndKey", new Object[]{new Integer(6)});
        } catch (JComException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 按照要求查找文本
	 * 
	 * @param toFindText
	 *            要查找的文本
	 */
	public boolean find(IDispatch selection, String toFindText) {
		// 从selection所在位置查找
        try {
            // The search starts at the selection with case and format matching set. Word's Execute
            // result is turned into a boolean through its string form, and any COM error counts as
            // no match.
            IDispatch find = (IDispatch) selection.get("Find");
            // 设置查找文本
            find.put("Text", toFindText);
            // 设置格式
            find.put("Format", "True");
            // 大小写匹配
            find.put("MatchCase", "True");
            // 执行查找
            return Boolean.valueOf(find.method("Execute",
                    new Object[]{find.get("Text")}).toString())
                    .booleanValue();
        } catch (JComException e) {
            e.printStackTrace();
            return false;
        }
	}

	/**
	 * 将找到的文本替换成新文本
	 * 
	 * @param newText
	 *            要替换的新文本
	 */
	public void replace(IDispatch selection, String newText) {
        try {
            // Overwrites whatever the selection currently covers, so it should follow a successful
            // find.
            selection.put("Text", newText);
        } catch (JComException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 替换所有
	 * 
	 * @param oldText
	 *            ,replaceObj
	 */
	public void replaceAll(IDispatch selection, String oldText, Object replaceObj) {
		// 把光标移动到开始位置
		moveStart(selection);
		// A key starting with "table" or any List value is treated as table data and cast to List;
		// otherwise the value must be a String. Example: key "image1", or value "logo.jpg", takes
		// the picture branch, while key "name" with value "Tom" takes plain text replacement.
		if (oldText.startsWith("table") || replaceObj instanceof List) {// 表格数据
			List newTextList = (List) replaceObj;
			replaceTable(selection, oldText, newTextList);
		} else {
			String newText = (String) replaceObj;
			if ((oldText.indexOf("image") != -1)
					|| (newText.lastIndexOf(".bmp") != -1)
					|| (newText.lastIndexOf(".jpg") != -1)
					|| (newText.lastIndexOf(".gif") != -1)) {
				// Each pass replaces the current match and then steps right once, so the next find
				// continues after it.
				while (find(selection, oldText)) {
					replaceImage(selection, newText);
					moveRight(selection, 1);
				}
			} else {
				while (find(selection, oldText)) {
					replace(selection, newText);
					moveRight(selection, 1);
				}
			}
		}
	}

	/**
	 * 在光标处插入图片文件
	 * 
	 * @param imagePath
	 *            图片文件路径
	 */
	public void replaceImage(IDispatch selection, String imagePath) {
        // Adds the picture at the selection through InLineShapes.AddPicture, giving only the file
        // path.
        try {
            ((IDispatch) selection.get("InLineShapes"))
                    .method("AddPicture", new Object[]{imagePath});
        } catch (JComException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 添加新的图表
	 */
	public void addChart(IDispatch selection, Chart chart) {
		if (chart == null) {
			return;
		}
				try {
					// Clears the selected text so the chart object takes its place.
					selection.put("Text", "");
					// 在InlineShapes集合中插入图表对象
					IDispatch myInShape = (IDispatch) ((IDispatch) selection
							.get("InlineShapes")).method("AddOLEObject",
									new Object[] { "MSGraph.Chart" });
					myInShape.put("Height", chart.getHeight());
					myInShape.put("Width", chart.getWidth());
					IDispatch myGraphApp = (IDispatch) ((IDispatch) ((IDispatch) myInShape
							.get("OLEFormat")).get("Object"))
							.get("Application");
					IDispatch dataSheet = (IDispatch) myGraphApp
							.get("DataSheet");
					IDispatch rows = (IDispatch) dataSheet.get("Rows");
					// Removes the first datasheet row before the chart's own values are written.
					rows.method("Delete", new Object[] { 1 });
					// 产生一个X轴
					String[] x = Util.getX(chart.getData()[0].length);
					String[] y = Util.getY(chart.getData().length);
					for (int i = 0; i < chart.getData().length; i++) {
						for (int j = 0; j < chart.getData()[i].length; j++) {
							IDispatch cell = (IDispatch) dataSheet.get("Range",
									new Object[] { x[j] + y[i] });// dataSheet的所有行列号
							cell.put("Value", chart.getData()[i][j]);// 行列赋值
						}
					}
				} catch (JComException e) {
					e.printStackTrace();
				}
	}

	/**
	 * Opens filePath in a separate hidden Word instance with its own release manager. It replaces
	 * each model entry whose key contains BasicEngine.CHART_TAG at the place where "${key}"
	 * appears, then saves back to the same path. Any exception is rethrown after the finally block
	 * has run.
	 */
	public void replaceChart(String filePath, Map<String, Object> model)
			throws Exception {
		ReleaseManager rm = new ReleaseManager();
		IDispatch wdApp = null;
		try {
			System.out.println("Word启动...");
			// 启动Word应用程序
			wdApp = new IDispatch(rm, "Word.Application");
			// 设置Word应用程序不可见
			wdApp.put("Visible", new Boolean(false));
			// 得到文档的集合
			IDispatch wdDocuments = (IDispatch) wdApp.get("Documents");
			Object[] openArgs = new Object[] { filePath };
			wdDocuments.method("Open", openArgs);

			Set<Map.Entry<String, Object>> modelSet = model.entrySet();
			for (Iterator<Map.Entry<String, Object>> it = modelSet.iterator(); it
					.hasNext();) {
				Map.Entry<String, Object> entry = it.next();
				// Example: for a qualifying key K the text "${K}" is searched once from the start
				// of the document, so only the first occurrence of each tag is replaced.
				if (entry.getKey().indexOf(BasicEngine.CHART_TAG) > -1) {
					String tag = "${" + entry.getKey() + "}";
					// 得到光标
					IDispatch selection = (IDispatch) wdApp.get("Selection");
					selection.method("HomeKey", new Object[] { new Integer(6) });
					// 然后得到Find对象
					IDispatch find = (IDispatch) selection.get("Find");
					// 设置查找文本
					find.put("Text", tag);
					// 设置格式
					find.put("Format", "True");
					// 大小写匹配
					find.put("MatchCase", "True");
					// 执行查找
					boolean flag = Boolean.valueOf(
							find.method("Execute",
									new Object[] { find.get("Text") })
									.toString()).booleanValue();
					System.out.println(flag);
					if (flag) {
						// 以下是如何创建一个图象；
						selection.put("Text", "");
						// The value of a chart-tagged entry must be a Chart, or the cast fails and
						// the whole call fails.
						Chart chart = (Chart) entry.getValue();
						IDispatch myInShape = (IDispatch) ((IDispatch) selection
								.get("InlineShapes")).method("AddOLEObject",
								new Object[] { "MSGraph.Chart" });
						myInShape.put("Height", chart.getHeight());
						myInShape.put("Width", chart.getWidth());
						IDispatch myGraphApp = (IDispatch) ((IDispatch) ((IDispatch) myInShape
								.get("OLEFormat")).get("Object"))
								.get("Application");
						IDispatch dataSheet = (IDispatch) myGraphApp
								.get("DataSheet");
						IDispatch rows = (IDispatch) dataSheet.get("Rows");
						rows.method("Delete", new Object[] { 1 });
						// 产生一个X轴
						String[] x = Util.getX(chart.getData()[0].length);
						String[] y = Util.getY(chart.getData().length);
						for (int i = 0; i < chart.getData().length; i++) {
							for (int j = 0; j < chart.getData()[i].length; j++) {
								IDispatch cell = (IDispatch) dataSheet.get(
										"Range", new Object[] { x[j] + y[i] });// dataSheet的所有行列号
								cell.put("Value", chart.getData()[i][j]);// 行列赋值
							}
						}

					}
				} 
			}

			 // Saves the active document over the original path before quitting.
			 @SuppressWarnings("deprecation")
 			IDispatch wd = (IDispatch) wdApp.get("ActiveDocument");
		     wd.method("saveAs", new Object[]{filePath,new Integer(0)});		   
			wdApp.method("quit", null);
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on both success and failure, so Word is told to quit and rm is released even
			// while an exception is being rethrown.
			try {
				if (wdApp != null) {
					wdApp.method("quit", null);
					wdApp = null;
				}
				rm.release();
				rm = null;
			} catch (JComException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Example: tableName "table$2@2" gives table index 2 (the text after the last '@') and
	 * starting row 2 (the text between the last '$' and the last '@'). The first list entry holds
	 * the column identifiers passed as the Cell column argument, and each later entry is one row
	 * of String values. A list with one entry or none does nothing. Reads the doc field, so open
	 * must have run.
	 */
	public void replaceTable(IDispatch selection, String tableName,
			List dataList) {
		if (dataList.size() <= 1) {
			System.out.println("Empty table!");
			return;
		}
        try {
            // 第一行数据为列号
            String[] cols = (String[]) dataList.get(0);
            String tbIndex = tableName.substring(tableName.lastIndexOf("@") + 1);
			// tableName=/table$2@2,这里动态定位$符和@符间的数是哪一行，并转换成int型变量
            int fromRow = Integer.parseInt(tableName.substring(tableName.lastIndexOf("$") + 1, tableName.lastIndexOf("@")));
            // 按序号找到表格，Index从1开始
            IDispatch tables = (IDispatch) doc.get("Tables");
            IDispatch table = (IDispatch) tables.method("Item", new Object[]{new Integer(tbIndex)});
            // 行数不够时追加行，然后逐行填入数据
            IDispatch rows = (IDispatch) table.get("Rows");
            for(int i = 1; i < dataList.size(); i++) {
                String[] datas = (String[]) dataList.get(i);
                // Data entry i goes to table row fromRow + i - 1, and a row is added when the
                // table has fewer rows than that. With fromRow 2, entry 1 fills row 2 and entry 2
                // fills row 3.
                int count = Integer.valueOf(rows.get("Count").toString());
                if(count < fromRow + i - 1) {
                    rows.method("Add", new Object[]{});
                }
                for(int j = 0; j < datas.length; j++) {
                    IDispatch cell = (IDispatch) table.get("Cell", new Object[]{Integer.toString(fromRow + i - 1), cols[j]});
                    // Each cell is selected, bold and italic are turned off, and the text replaces
                    // the cell contents. datas must not be longer than cols.
                    IDispatch select = (IDispatch) cell.method("Select", new Object[]{});
                    IDispatch font = (IDispatch) select.get("Font");
                    font.put("Bold", "0"); //粗体
                    font.put("Italic", "0"); //斜体
                    select.put("Text", datas[j]);
                }
            }
        } catch (JComException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 另存到另一个文档里
	 */
	public void save(String outputPath) {
        // Saves through WordBasic FileSaveAs rather than a document object, with the numeric
        // argument 0 that replaceChart also passes.
        try {
            ((IDispatch) word.get("WordBasic"))
                    .method("FileSaveAs", new Object[]{outputPath,new Integer(0)});
        } catch (JComException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 关闭文档
	 * @param doc 关闭文档
	 */
	public void close(IDispatch doc) {
        try {
            // Closes using the saveOnExit setting as Word's save flag.
            doc.method("Close", new Object[]{this.saveOnExit});
            doc = null;
        } catch (JComException e) {
            e.printStackTrace();
        }
	}

    /**
     * Same as close, but the caller gives the save flag.
     */
    public void close(IDispatch doc, boolean save) {
        try {
            doc.method("Close", new Object[]{save});
        } catch (JComException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 退出MS-WORD
	 */
	public void quit() {
        try {
            word.method("Quit", new Object[]{});
        } catch (JComException e) {
            e.printStackTrace();
        }
        // The release manager is released even when Quit fails.
        rm.release();
	}

	/**
	 * 导出成WORD文档
	 */
	@SuppressWarnings("unchecked")
	public boolean toWord(String inputPath, String outPath, HashMap data) {
		// Returns false only for exceptions that escape the helpers, such as a failed cast in
		// replaceAll, because the helpers print and swallow COM errors. In every case the last
		// opened document is closed with the saveOnExit flag. Word itself is not quit here.
		try {
			open(inputPath);

			IDispatch selection = select();
			Iterator keys = data.keySet().iterator();
			while (keys.hasNext()) {
				String oldText = (String) keys.next();
				Object newValue = data.get(oldText);
				replaceAll(selection, oldText, newValue);
			}
			save(outPath);
		} catch (Exception e) {
			// 出错时直接关闭文档
			e.printStackTrace();
			return false;
		} finally {
			if (doc != null) {
				close(doc);
			}
		}
		return true;
	}
	
	
	  //Word转Xml文档
      public boolean wordToXml(String source_DocFile, String target_XmlFile) {
          // If open fails it returns null, the SaveAs call then throws, and the caught exception
          // becomes false. The format argument is the XML constant.
          try {
              // 打开文档
              IDispatch doc = open(source_DocFile);
              // 另存成目标文件
              doc.method("SaveAs", new Object[] { target_XmlFile, new Integer(XML), 0 });
              // 关闭文档，不保存改动
              close(doc, false);
          } catch (Exception e) {
              e.printStackTrace();
              return false;
          }
          return true;
      }
      
      
      
      //Xml转Word文档
      public boolean xmlToWord(String source_XmlFile, String target_DocFile){
          // Same flow as wordToXml, with format 0.
          try {
              // 打开文档
              IDispatch doc = open(source_XmlFile);
              // 另存成目标文件
              doc.method("SaveAs", new Object[]{target_DocFile, new Integer(0), 0});
              // 关闭文档，不保存改动
              close(doc, false);
          } catch (Exception e) {
              e.printStackTrace();
              return false;
          }
          return true;
      }
      
     
      
      //测试打印表格里的字符串
      public static void main(String[] args) {
  		// Opens a fixed file in a visible Word, prints the text of every table cell row by row,
  		// then quits. Word collection indexes start at 1 here.
  		JWord jw=new JWord(true);
  		jw.open("c:/temp/tables.doc");
  		try
  		{
  			IDispatch doc=jw.getDoc();
  	        IDispatch tables=(IDispatch)doc.get("Tables");
  	        int table_count=((Integer)tables.get("Count")).intValue();
  	        System.out.println("表格总数="+table_count);
  	        for(int i=0;i<table_count;i++)
  	        {
  	        	IDispatch table=(IDispatch)tables.method("Item", new Object[]{new Integer(i+1)});
  	        	IDispatch rows=(IDispatch)table.get("rows");
  	        	int row_count=((Integer)rows.get("Count")).intValue();
  	        	System.out.println("表格行数："+row_count);
  	        	for(int j=1;j<=row_count;j++)
  	        	{
  	        		IDispatch row=(IDispatch)rows.method("item", new Object[]{new Integer(j)});
  	        		IDispatch cells=(IDispatch)row.get("Cells");
  	        		int cell_count=((Integer)cells.get("Count")).intValue();
  	        		for(int k=1;k<=cell_count;k++)
  	        		{
  	        			IDispatch cell=(IDispatch)cells.method("item", new Object[]{new Integer(k)});
  	        			// Cell text is trimmed before it is printed.
  	        			String text=(((IDispatch)cell.get("range")).get("text")).toString();
  	        			text=text.trim();
  	        			System.out.print(text);
  	        		}
  	        		System.out.println();
  	        	}
  	        }
  	        jw.quit();
  		}catch(JComException e)
  		{
  			e.printStackTrace();
  		}
  		
  	}

	

}
