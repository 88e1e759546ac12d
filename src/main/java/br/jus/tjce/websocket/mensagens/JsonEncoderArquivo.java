package br.jus.tjce.websocket.mensagens;

import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

import com.google.gson.Gson;

/**
 * Converte {@link RetornoMensagemArquivo} em JSON, com os nomes dos campos da classe.
 */
public class JsonEncoderArquivo implements Encoder.Text<RetornoMensagemArquivo> {

	private final Gson gson = new Gson();

	@Override
	public String encode(RetornoMensagemArquivo mensagem) throws EncodeException {
		return gson.toJson(mensagem);
	}

	@Override
	public void init(EndpointConfig config) {
	}

	@Override
	public void destroy() {
	}
}
