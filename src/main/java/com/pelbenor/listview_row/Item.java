/*
 * Holds one server row: its name, host, code and favorite flag, with pingMS starting at -1 and
 * pinged at false.
 */
package com.pelbenor.listview_row;

public final class Item {
	public String name;
	public String host;
	public String code;
	public long pingMS;
	public boolean pinged;
	public boolean favorite;
	
	public Item(String server_name, String server_hostname, String server_code, boolean server_favorite) {
		this.name = server_name;
		this.host = server_hostname;
		this.code = server_code;
		this.favorite = server_favorite;
		this.pingMS = -1;
		this.pinged = false;
	}
}
