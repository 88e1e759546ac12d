package br.jus.tjce.websocket.mensagens;

/**
 * Mensagem de entrada enviada ao gerenciador do social signer.
 * 
 */
public class EntradaMensagem {

	/**
	 * Tipo de mensagem de entrada.
	 */
	private TipoMensagem tipoMensagem;

	/**
	 * Getter e Setters;
	 */
	
	public TipoMensagem getTipoMensagem() {
		// Null until setTipoMensagem is called, since there is no default type.
		return tipoMensagem;
	}

	public void setTipoMensagem(TipoMensagem tipoMensagem) {
		this.tipoMensagem = tipoMensagem;
	}		
}
