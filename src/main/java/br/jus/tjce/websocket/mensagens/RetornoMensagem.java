package br.jus.tjce.websocket.mensagens;

import br.jus.tjce.websocket.RegistraCertificado;

import java.util.List;

/**
 * Mensagem de retorno ao cliente websocket, enviada em JSON por {@link JsonEncoder}.
 */
public class RetornoMensagem {

	/**Tipo de mensagem de retorno.*/
	private TipoMensagem tipoMensagem;

	/**Mensagem resposta para o cliente websocket (texto de erro ou PDF assinado).*/
	private String mensagem;

	/**Quantidade de certificados digitais instalados.*/
	private int quantidade;

	/**Lista dos certificados instalados.*/
	private List<InfoCertificado> certificados;

	/**Certificados com os dados pedidos pelo selo digital.*/
	private List<InfoCertificadoSeloDigital> certificadosSeloDigital;

	private RegistraCertificado registraCertificado;

	/**Endereço e nome da máquina local, informados ao bater o ponto.*/
	private String hostAddress;
	private String hostName;

	public void setTipoMensagem(TipoMensagem tipoMensagem) {
		this.tipoMensagem = tipoMensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public void setCertificados(List<InfoCertificado> certificados) {
		this.certificados = certificados;
	}

	public void setCertificadosSeloDigital(List<InfoCertificadoSeloDigital> certificadosSeloDigital) {
		this.certificadosSeloDigital = certificadosSeloDigital;
	}

	public void setRegistraCertificado(RegistraCertificado registraCertificado) {
		this.registraCertificado = registraCertificado;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
}
