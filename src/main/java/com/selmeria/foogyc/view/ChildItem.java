/*
 * Serializable grid entry with an id, a name (which DragAdapter loads as an image file path), and
 * boxed enabled and selected values; toString leaves out enabled.
 */
package com.selmeria.foogyc.view;

import java.io.Serializable;

public class ChildItem implements Serializable{
	public Integer id;
	public String name;
	public Integer enabled;
	public Integer selected;
	public ChildItem() {
	}
	public ChildItem(int id, String name, int enabled, int selected) {
		this.id = id;
		this.name = name;
		this.enabled = enabled;
		this.selected = selected;
	}
	public String getName(){
		return this.name;
	}
	@Override
	public String toString() {
		return "ChildItem [id=" + id + ", name=" + name + ", selected=" + selected + "]";
	}

}
