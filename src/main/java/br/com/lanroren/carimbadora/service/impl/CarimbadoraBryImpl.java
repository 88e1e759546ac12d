package br.com.lanroren.carimbadora.service.impl;

import br.com.seldetra.pddesdk.pdde.PDDE;
import br.com.lanroren.carimbadora.exception.CarimboAssinaturaException;
import br.com.lanroren.carimbadora.service.Carimbadora;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsável pelo carimbo de assinatura do documento utilizando a PDDE da BRy.
 *
 */
public class CarimbadoraBryImpl implements Carimbadora {

	/**
	 * One PDDE per host, kept in the order given; carimbarAssinatura tries them in that order,
	 * each as a fallback for the previous one.
	 */
	private final List<PDDE> pddes;

	/** Código de retorno do PDDE para sucesso. */
	private static final int codigoSucesso = 50001;

	/**
	 * Cria a carimbadora com um PDDE para cada servidor informado.
	 * 
	 * @param hosts os servidores.
	 */
	public CarimbadoraBryImpl(String... hosts) {
		pddes = criarPddes(hosts);
	}

	/**
	 * Aplica o carimbo de tempo na assinatura informada como parâmetro.
	 * 
	 * @param documento o documento.
	 * 
	 * @return  o conteúdo do carimbo de tempo aplicado.
	 *
	 * @throws  CarimboAssinaturaException se não for possível aplicar o carimbo.
	 */
	public byte[] carimbarAssinatura(byte[] documento) throws CarimboAssinaturaException {
		Integer respostaDocumento = null;
		if (!pddes.isEmpty()) {
			for (PDDE pdde : pddes) {
				
				// Comparing with the int codigoSucesso unboxes respostaDocumento, so values are
				// compared, not references.
				respostaDocumento = pdde.carimbarMemoriaAssinada(documento);
				
				/* em caso de sucesso retorna o resultado; caso contrário, tenta o próximo servidor */
				if (respostaDocumento == codigoSucesso) {
					return pdde.getMemoriaCarimbada();
				}
			}
			// Reached only after every server has failed; the message carries the last server's
			// return code.
			throw new CarimboAssinaturaException("Erro ao carimbar a assinatura do documento: " + respostaDocumento);
		} else {
			// Reached when the object was built with no hosts or with a null array.
			throw new CarimboAssinaturaException("Erro ao carimbar a assinatura do documento: nenhuma carimbadora foi definida.");
		}
	}

	/**
	 * Cria um PDDE para cada servidor informado, usando a porta 318.
	 * 
	 * @param hosts os servidores.
	 * 
	 * @return  a lista de PDDEs.
	 */
	private static final List<PDDE> criarPddes(String... hosts) {
		List<PDDE> pddes = new ArrayList<>();
		if (hosts != null) {
			for (String host : hosts) {
				PDDE pdde = new PDDE();
				pdde.setServidor(host);
				// Every server uses port 318; there is no per-host port.
				pdde.setPorta(318);
				pddes.add(pdde);
			}
		}
		return pddes;
	}

}
