/*
 * Holds the property keys and the default values that
 * GDocDefaultConfiguration.criaRepositoryPropertiesPadrao writes to repository.properties.
 */
package com.lanroren.gdoc.constantes;

public class RepositoryConstantes {

	/**
	 * Keys of repository.properties. Each one pairs with the VALOR_DEFAULT_ constant of the same
	 * kind below.
	 */
	public static final String PARAM_CLASS = "class";
	public static final String PARAM_REPOSITORY_ID = "repository.id";
	public static final String PARAM_REPOSITORY_NAME = "repository.name";
	public static final String PARAM_REPOSITORY_ROOTFOLDER_ID = "repository.rootId";
		
	public static final String PARAM_USER = "repository.user";
	public static final String PARAM_PASSWORD = "repository.password";

	/**
	 * Defaults stored under the matching PARAM_ keys when the default file is created.
	 */
	public static final String VALOR_DEFAULT_CLASS                  =  "com.lanroren.cmis.GdocServicesFactory";
	public static final String VALOR_DEFAULT_REP_ID 	            =  "LanrorenCmis-rep";
	public static final String VALOR_DEFAULT_REP_NAME	 			=  "Lanroren Cmis Repository";
	public static final String VALOR_DEFAULT_REP_PASTAROOT_ID       =  "8396";
	public static final String VALOR_DEFAULT_REP_USER	            =  "admin";
	public static final String VALOR_DEFAULT_REP_PASSWORD	        =  "admin";
		
	public static final String EXTENSAO_OBJECT_INFO = "objectInfo";

}
