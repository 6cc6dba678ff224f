/*
 * Turns a JSON reply into a two-level list. Each ContentBean carries one hardware entry's number,
 * title, grade and id, plus its own TaskBean list. parse hands the whole text to the gson instance
 * reached through DpResult, which fills fields by name, so the JSON keys must match field names
 * such as hardware_no and task_id. Malformed JSON is printed and rethrown as the DpAppException
 * built by DpAppException.json, so callers get either a filled bean or an exception.
 */
package net.tordavan.app.fsl.bean;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.tordavan.app.fsl.app.DpAppException;

public class DpTaskListBean extends DpResult{
	/**
	 * Stays null when the reply has no content key, because no constructor gives it a default, so
	 * callers should check it before iterating.
	 */
	private List<ContentBean> content;

	public static DpTaskListBean parse(String jsonResult) throws DpAppException {
		DpTaskListBean data = new DpTaskListBean();
		try {
			data = gson.fromJson(jsonResult, DpTaskListBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Rethrowing here means the method never returns a bean parsed from text that failed
			// the syntax check.
			throw DpAppException.json(e);
		}
		return data;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	public void setContent(List<ContentBean> content) {
		this.content = content;
	}

	public static class ContentBean{
		private String hardware_no;
		private String hardware_title;
		/**
		 * iGrade is an int both here and in TaskBean, so a missing key leaves it at 0 rather than
		 * null.
		 */
		private int iGrade;
		private int hardware_id;
		private List<TaskBean> task;

		public int getHardware_id() {
			return hardware_id;
		}

		public void setHardware_id(int hardware_id) {
			this.hardware_id = hardware_id;
		}

		public String getHardware_no() {
			return hardware_no;
		}

		public void setHardware_no(String hardware_no) {
			this.hardware_no = hardware_no;
		}

		public String getHardware_title() {
			return hardware_title;
		}

		public void setHardware_title(String hardware_title) {
			this.hardware_title = hardware_title;
		}

		public int getIGrade() {
			return iGrade;
		}

		public void setIGrade(int iGrade) {
			this.iGrade = iGrade;
		}

		public List<TaskBean> getTask() {
			return task;
		}

		public void setTask(List<TaskBean> task) {
			this.task = task;
		}

		public static class TaskBean{
			private String task_id;
			private String ico_num;
			private String ico;
			/**
			 * isOpen, taskNum and the other task values are kept as strings, so callers compare or
			 * parse the text themselves, and a missing key yields null.
			 */
			private String isOpen;
			private String title;
			private String subtitle;
			private String taskNum;
			private String code;
			private int iGrade;

			public String getIsOpen() {
				return isOpen;
			}

			public void setIsOpen(String isOpen) {
				this.isOpen = isOpen;
			}

			public String getTask_id() {
				return task_id;
			}

			public void setTask_id(String task_id) {
				this.task_id = task_id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getSubtitle() {
				return subtitle;
			}

			public void setSubtitle(String subtitle) {
				this.subtitle = subtitle;
			}

			public String getTaskNum() {
				return taskNum;
			}

			public void setTaskNum(String taskNum) {
				this.taskNum = taskNum;
			}

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public String getIco_num() {
				return ico_num;
			}

			public void setIco_num(String ico_num) {
				this.ico_num = ico_num;
			}

			public String getIco() {
				return ico;
			}

			public void setIco(String ico) {
				this.ico = ico;
			}

			public int getIGrade() {
				return iGrade;
			}

			public void setIGrade(int iGrade) {
				this.iGrade = iGrade;
			}
		}
	}


}
