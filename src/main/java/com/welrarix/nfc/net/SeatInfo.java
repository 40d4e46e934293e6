package com.welrarix.nfc.net;

/** A cinema seat (0065): row and column, their names, seat id and status (Y free, N taken, S chosen). */
public class SeatInfo {

	private int columnId;
	private String columnName;
	private int rowId;
	private String rowName;
	private String seatIndex;
	private String status;

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public void setRowName(String rowName) {
		this.rowName = rowName;
	}

	public void setSeatIndex(String seatIndex) {
		this.seatIndex = seatIndex;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getRowNum() {
		return rowId;
	}

	public int getColumnNum() {
		return columnId;
	}

	public int getRow() {
		return rowId;
	}

	public int getColumn() {
		return columnId;
	}

	public String getRowName() {
		return rowName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getStatus() {
		return status;
	}

	public String getSeatId() {
		return seatIndex;
	}
}
