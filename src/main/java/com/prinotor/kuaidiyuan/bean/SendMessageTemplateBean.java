/*
 * Carries a reply listing SMS templates: an error code, a message and a list of template records.
 * Each template keeps its id, title, text and position number. It also has two fields that start
 * with local defaults: editingContext is "," and isSelect is false, and a screen can change both
 * while the user picks and edits a template. A template may also hold a list of no/mean pairs, the
 * innermost type.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 短信模版Bean
 * 
 */
public class SendMessageTemplateBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int errorCode;	//错误码(0无错误;1有错误)
	private String message;		//提示或错误信息
	/**
	 * Null until setData or the full constructor supplies it, so callers must check it before
	 * iterating.
	 */
	private List<SendMessageTemplateData> data;	//提出模版列表
	
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public List<SendMessageTemplateData> getData() {
		return data;
	}

	public void setData(List<SendMessageTemplateData> data) {
		this.data = data;
	}

	public SendMessageTemplateBean() {
	}

	public SendMessageTemplateBean(int errorCode, String message,
			List<SendMessageTemplateData> data) {
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}

	@Override
	public String toString() {
		// Omits the template list; only errorCode and message appear in the output.
		return "SendMessageTemplateBean [errorCode=" + errorCode + ", message=" + message + "]";
	}
	
	/**
	 * 模版数据
	 * 
	 *
	 */
	public static class SendMessageTemplateData implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private List<SendMessageTemplateMeans> means;	//串号列表
		private int num;	//序号
		private String context;		//模版内容
		private String templateId;	//模版id
		private String title;	//模版名称
		/**
		 * Starts as "," for every instance made with the no-arg constructor; the full constructor
		 * replaces it with whatever is passed, null included.
		 */
		private String editingContext = ",";
		/**
		 * Boxed Boolean: the default false keeps fresh instances non-null, but setIsSelect(null)
		 * or the constructor can store null, and unboxing that into a boolean throws
		 * NullPointerException.
		 */
		private Boolean isSelect = false;	//是否被选中
		
		
		public SendMessageTemplateData() {
		}
		
		public SendMessageTemplateData(List<SendMessageTemplateMeans> means,
				int num, String context, String templateId, String title, String editingContext, Boolean isSelect) {
			this.means = means;
			this.num = num;
			this.context = context;
			this.templateId = templateId;
			this.title = title;
			this.editingContext = editingContext;
			this.isSelect = isSelect;
		}
		
		public List<SendMessageTemplateMeans> getMeans() {
			return means;
		}
		public void setMeans(List<SendMessageTemplateMeans> means) {
			this.means = means;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public String getContext() {
			return context;
		}
		public void setContext(String context) {
			this.context = context;
		}
		public String getTemplateId() {
			return templateId;
		}
		public void setTemplateId(String templateId) {
			this.templateId = templateId;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
		public Boolean getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(Boolean isSelect) {
			this.isSelect = isSelect;
		}

		public String getEditingContext() {
			return editingContext;
		}

		public void setEditingContext(String editingContext) {
			this.editingContext = editingContext;
		}

		@Override
		public String toString() {
			// Prints the means list through List.toString, which calls each pair's toString in
			// turn, so one line shows every pair.
			return "SendMessageTemplateData [means=" + means + ", num=" + num
					+ ", context=" + context + ", templateId=" + templateId
					+ ", title=" + title + ", editingContext=" + editingContext
					+ ", isSelect=" + isSelect + "]";
		}


		/**
		 * 串号对象
		 * 
		 *
		 */
		public class SendMessageTemplateMeans implements Serializable{
			private static final long serialVersionUID = 1L;
			private String no;
			private String mean;
			
			public String getNo() {
				return no;
			}
			public void setNo(String no) {
				this.no = no;
			}
			public String getMean() {
				return mean;
			}
			public void setMean(String mean) {
				this.mean = mean;
			}
			
			public SendMessageTemplateMeans() {
			}
			
			public SendMessageTemplateMeans(String no, String mean) {
				this.no = no;
				this.mean = mean;
			}

			@Override
			public String toString() {
				return "SendMessageTemplateMeans [no=" + no + ", mean=" + mean
						+ "]";
			}
			
			
		}
	}
}
