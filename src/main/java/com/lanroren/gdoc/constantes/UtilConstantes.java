/*
 * Shared flag strings, plus a parameter name equal to
 * GDocConfiguration.PRM_ECM_G_DOC_CD_PASTA_TEMP.
 */
package com.lanroren.gdoc.constantes;

public class UtilConstantes {

	public static final String FL_SIM = "S";
	public static final String FL_NAO = "N";
	
	public static final String PARAM_CODIGO_PASTA_TEMPORARIA = "prmEcmGDocCdPastaTemp";
	
}
