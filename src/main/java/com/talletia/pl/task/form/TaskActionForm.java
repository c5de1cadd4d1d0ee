/*
 * Struts form bean that carries the checkbox values submitted from the task list page, filled
 * through setCheckBox.
 */
package com.talletia.pl.task.form;

import org.apache.struts.action.ActionForm;

/**
 * 任务列表页的表单：选中的任务ID
 */
public class TaskActionForm extends ActionForm {
	private String[] checkBox;

	public String[] getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(String[] checkBox) {
		this.checkBox = checkBox;
	}
}
