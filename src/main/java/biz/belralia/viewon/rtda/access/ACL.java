package biz.belralia.viewon.rtda.access;

public enum ACL {
	VIEW_IO_RIGHT,
	FORCE_OUTPUT_RIGHT,
	ACK_ALARM_RIGHT,
	CHANGE_CONFIG_RIGHT,
	FTP_SERVER_ACCESS_RIGHT,
	EWON_FILE_ACCESS_RIGHT,
	JVM_FORM_RIGHT,
	CONTROL_JVM_RIGHT,
	BIT_8,
	BIT_9,
	UPDATE_FIRMWARE,
	DOWNGRADE_FWR_RIGHT,
	BIT_12,
	BIT_13,
	BIT_14,
	BIT_15,
	BIT_16,
	BIT_17,
	BIT_18,
	BIT_19,
	BIT_20,
	BIT_21,
	BIT_22,
	BIT_23,
	// User roles are granted rights.
	// Predefined roles are : Administrator, Operator, Viewer, None.
	VIEWON_ROLE1,
	VIEWON_ROLE2,
	VIEWON_ROLE3,
	VIEWON_ROLE4,
	BIT_28,
	BIT_29,
	BIT_30,
	BIT_31;
	
	public long getValue() {
		return 1L << this.ordinal();
	}
}
