/*
 * Serializable holder for three text fields: message, detail and hint.
 */
package com.sina.auto.woshishi.driver.model;

import java.io.Serializable;

public class PromptData implements Serializable {
	public String message;
	public String detail;
	public String hint;
}
