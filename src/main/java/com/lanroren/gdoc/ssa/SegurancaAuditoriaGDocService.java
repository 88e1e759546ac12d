/*
 * Declares document signature operations: getting an AssinaturaDTO hash for a document code,
 * updating a hash from a message digest, and listing signature metadata.
 */
package com.lanroren.gdoc.ssa;

import com.lanroren.ecm.gdapi.vo.MetadadoAssinatura;
import com.lanroren.gdoc.dto.AssinaturaDTO;

import java.util.List;

public interface SegurancaAuditoriaGDocService {
	
	AssinaturaDTO obterHash(String cdDocumento, boolean pdf);
	
	String atualizarHash(String messageDigest, AssinaturaDTO assinatura, boolean metodoAssentamento, boolean base64);
	
	List<MetadadoAssinatura> getMetadadosAssinatura(String cdDocumento);	
}
