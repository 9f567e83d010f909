/*
 * Names the relationship_list table, its RELATIONSHIP_ID column and one description column for
 * each language, so code can refer to them as constants.
 */
package org.brivarix.ttoa.database;

public class FormDatabaseHelper {
	
	public static String RELATION_TABLE = "relationship_list";
	
	public static String RELATION_ID_COL = "RELATIONSHIP_ID";
	
	public static String CN_NAME_COL = "CDESCRIPT";
	public static String EN_NAME_COL = "DESCRIPT";
	public static String SC_NAME_COL = "SCDESCRIPT";
	public static String NE_NAME_COL = "NEPALIDESCRIPT";
	public static String HI_NAME_COL = "HINDIDESCRIPT";
	public static String UR_NAME_COL = "URDUDESCRIPT";

}
