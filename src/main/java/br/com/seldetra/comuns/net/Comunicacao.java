package br.com.seldetra.comuns.net;

import br.com.seldetra.comuns.BRyNET.Logger2;
import br.com.seldetra.comuns.BRyNET.ProxyAuthenticator;
import br.com.seldetra.comuns.net.excecoes.ExcecaoAbrirConexao;
import br.com.seldetra.comuns.net.excecoes.ExcecaoDownloadDeDados;
import br.com.seldetra.comuns.net.excecoes.ExcecaoEnvioDeDados;
import br.com.seldetra.comuns.net.excecoes.ExcecaoErroConexao;
import br.com.seldetra.comuns.net.excecoes.ExcecaoEstouroDeTempo;
import br.com.seldetra.comuns.net.util.TransporteDeArquivo;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

/**
 * Representa uma classe abstrata que define os métodos para comunicação com outros softwares ou dispositivos.
 */
public abstract class Comunicacao {
	
	/**
	 * Tamanho do buffer padrão para comunicação.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 4096;
	
	/**
	 * Tempo máximo de espera para a interrupção da conexão (em milisegundos).
	 */
	protected int timeOut = 120000; // 120 segundos
	
	/**
	 * Per-instance proxy. It stays null until one of the setProxy methods is called.
	 */
	protected Proxy proxy;
	
	/**
	 * Cria a instância da classe que gerencia os métodos para comunicação com outros softwares ou dispositivos.
	 */
	public Comunicacao() {
		// Each new instance re-reads the JVM proxy properties and may replace the JVM-wide default
		// Authenticator.
		applySystemProxy();
	}
	
	/**
	 * Configura um proxy para este e todos outros processos no contexto do JVM atual, especificado pelo host e porta para acesso.
	 * 
	 * @param host :
	 *            String - host do proxy HTTP.
	 * @param port :
	 *            String - porta TCP do proxy HTTP.
	 */
	public void configurarProxy(String host, String port) {
		setProxyGlobal(host, port);
	}

	/**
	 * Configura um proxy para este e todos outros processos no contexto do JVM atual, especificado pelo host e porta para acesso.
	 * 
	 * @param host :
	 *            String - host do proxy HTTP.
	 * @param port :
	 *            String - porta TCP do proxy HTTP.
	 */
	public void setProxyGlobal(String host, String port) {
		// Only the http.* properties are set, so HTTPS URLs are not routed by them.
		// System.setProperty throws NullPointerException for a null host or port.
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port);
		applySystemProxy();
	}
	
	/**
	 * Configura um proxy para este e todos outros processos no contexto do JVM atual, especificado pelo host, porta, nome do usuário e suas credenciais para acesso.
	 * 
	 * @param host :
	 *            String - host do proxy HTTP.
	 * @param port :
	 *            String - porta TCP do proxy HTTP.
	 * @param dominio :
	 *            String - domínio de autenticação do usuario utilizado para acesso ao proxy HTTP (informar null caso não seja utilizado dominio).
	 * @param username :
	 *            String - nome do usuário de acesso ao proxy HTTP.
	 * @param password :
	 *            String - senha de acesso do usuário ao proxy HTTP.
	 */
	public void configurarProxy(String host, String port, String dominio, String username, String password) {
		setProxyGlobal(host, port, dominio, username, password);
	}

	/**
	 * Configura um proxy para este e todos outros processos no contexto do JVM atual, especificado pelo host, porta, nome do usuário e suas credenciais para acesso.
	 * 
	 * @param host :
	 *            String - host do proxy HTTP.
	 * @param port :
	 *            String - porta TCP do proxy HTTP.
	 * @param dominio :
	 *            String - domínio de autenticação do usuario utilizado para acesso ao proxy HTTP (informar null caso não seja utilizado dominio).
	 * @param username :
	 *            String - nome do usuário de acesso ao proxy HTTP.
	 * @param password :
	 *            String - senha de acesso do usuário ao proxy HTTP.
	 */
	public void setProxyGlobal(String host, String port, String dominio, String username, String password) {
		// A null domain clears any earlier value, so an old domain is not prefixed to the new user
		// name.
		if (dominio != null) {
			System.setProperty("http.auth.ntlm.domain", dominio);
		} else {
			System.clearProperty("http.auth.ntlm.domain");
		}
		// Credentials must be set before setProxyGlobal(host, port), because that call reads them
		// back through applySystemProxy. Null values throw NullPointerException.
		System.setProperty("http.proxyUser", username);
		System.setProperty("http.proxyPassword", password);
		setProxyGlobal(host, port);
	}

	private static void applySystemProxy(){
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPort = System.getProperty("http.proxyPort");
		
		// Both host and port must be set. Otherwise nothing is logged and the current default
		// Authenticator is left unchanged.
		if (proxyHost != null && proxyPort != null){
			Logger2.log("Utilizando proxy: " + proxyHost + ":" + proxyPort);
			String dominio = System.getProperty("http.auth.ntlm.domain");
			String proxyUser = System.getProperty("http.proxyUser");
			String proxyPassword = System.getProperty("http.proxyPassword");
			
			authenticateProxy(dominio, proxyUser, proxyPassword);
		}
	}
	
	private static void authenticateProxy(String dominio, String proxyUser, String proxyPassword){
		if (proxyUser != null && proxyPassword != null){
			Logger2.log("Proxy autenticado: true", "Proxy usuário: " + proxyUser, "Proxy senha: ******");
			String username;
			
			if (dominio != null){
				Logger2.log("Proxy com dominio: " + dominio);
				username = dominio + "\\" + proxyUser;
			}
			else{
				username = proxyUser;
			}
			
			// JVM-wide: this replaces any default Authenticator, and it affects every connection
			// in the process.
			Authenticator.setDefault(new ProxyAuthenticator(username, proxyPassword));
		}
		else{
			// When user or password is null, any Authenticator installed earlier stays in effect.
			Logger2.log("Proxy autenticado: false");
		}
	}

	/**
	 * Baixa o objeto binário por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param url :
	 *            String - URL do arquivo para download.
	 * @return byte[] - valor binário do arquivo para download.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 */
	public abstract byte[] baixarArquivo(String url) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo;
	
	/**
	 * Baixa o objeto binário por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param url :
	 *            URL do arquivo para download.
	 * @return byte[] - valor binário do arquivo recebido.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 */
	public abstract byte[] baixarArquivo(URL url) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo;
	
	/**
	 * Baixa o objeto binário por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param url :
	 *            String - URL do arquivo para download.
	 * @param username :
	 *            String - identificador do usuário para autenticação.
	 * @param password :
	 *            String - senha de acesso do usuário que deseja baixar o arquivo.
	 * @return byte[] - valor binário do arquivo para download.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 */
	public abstract byte[] baixarArquivo(String url, String username, String password) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo;
	
	/**
	 * Realiza upload do objeto recebido como parâmetro por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param destino :
	 *            String - URL do arquivo para o qual enviar o arquivo.
	 * @param nomeArquivo :
	 *            String - identificador do arquivo para upload.
	 * @param caminhoBraArquivo :
	 *            String - caminho do arquivo para upload.
	 * @param tipoArquivo :
	 *            String - mime type do arquivo para upload.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 * @throws ExcecaoEnvioDeDados com erro no envio dos dados.
	 */
	public abstract void subirArquivo(String destino, String nomeArquivo, String caminhoBraArquivo, String tipoArquivo) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados;
	
	/**
	 * Realiza upload do objeto recebido como parâmetro por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param destino :
	 *            URL do arquivo para o qual enviar o arquivo.
	 * @param nomeArquivo :
	 *            String - identificador do arquivo para upload.
	 * @param caminhoBraArquivo :
	 *            String - caminho do arquivo para upload.
	 * @param tipoArquivo :
	 *            String - mime type do arquivo para upload.
	 * @return int - código de resposta do servidor.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 * @throws ExcecaoEnvioDeDados com erro no envio dos dados.
	 */
	public abstract int subirArquivo(URL destino, String nomeArquivo, String caminhoBraArquivo, String tipoArquivo) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados;

	/**
	 * Realiza upload do objeto recebido como parâmetro por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param destino :
	 *            String - URL do arquivo para o qual enviar o arquivo.
	 * @param nomeArquivo :
	 *            String - identificador do arquivo para upload.
	 * @param dadosArquivo :
	 *            byte[] - valor binário do arquivo para upload.
	 * @param tipoArquivo :
	 *            String - mime type do arquivo para upload.
	 * @return int - código de resposta do servidor.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 * @throws ExcecaoEnvioDeDados com erro no envio dos dados.
	 */
	public abstract int subirArquivo(String destino, String nomeArquivo, byte[] dadosArquivo, String tipoArquivo) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados;

	/**
	 * Realiza upload do objeto recebido como parâmetro por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param destino :
	 *            URL do arquivo para o qual enviar o arquivo.
	 * @param nomeArquivo :
	 *            String - identificador do arquivo para upload.
	 * @param dadosArquivo :
	 *            byte[] - valor binário do arquivo para upload.
	 * @param tipoArquivo :
	 *            String - mime type do arquivo para upload.
	 * @return int - código de resposta do servidor.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 * @throws ExcecaoEnvioDeDados com erro no envio dos dados.
	 */
	public abstract int subirArquivo(URL destino, String nomeArquivo, byte[] dadosArquivo, String tipoArquivo) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados;	
	
	/**
	 * Realiza o download da confirmação e o upload do objeto recebido como parâmetro por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param destino :
	 *            URL do arquivo para o qual enviar o arquivo.
	 * @param dadosArquivo :
	 *            byte[] - valor binário do arquivo para upload.
	 * @param username :
	 *            String - identificador do usuário para autenticação.
	 * @return byte[] - valor binário da resposta do servidor.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 * @throws ExcecaoEnvioDeDados com erro no envio dos dados.
	 * @throws ExcecaoDownloadDeDados com erro no download dos dados.
	 */
	public abstract byte[] trocarArquivos(URL destino, byte[] dadosArquivo, String username) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados, ExcecaoDownloadDeDados;

	/**
	 * Realiza o download da confirmação e o upload do objeto recebido como parâmetro por HTTP. Utilizar o método {@link #getTimeOut()} para verificar se o tempo de espera para a resposta do servidor excedeu, e o método {@link #getProxy()} para verificar se há usar um proxy para a conexão.
	 * 
	 * @param destino :
	 *            URL do arquivo para o qual enviar o arquivo.
	 * @param arquivos :
	 *            Lista de TransporteDeArquivo - contendo as informações dos arquivo para upload.
	 * @return byte[] - valor binário da resposta do servidor.
	 * @throws ExcecaoErroConexao com erro na conexão HTTP.
	 * @throws ExcecaoAbrirConexao com erro na criação da conexão HTTP.
	 * @throws ExcecaoEstouroDeTempo com o tempo de espera para a resposta excedido.
	 * @throws ExcecaoEnvioDeDados com erro no envio dos dados.
	 * @throws ExcecaoDownloadDeDados com erro no download dos dados.
	 */
	public abstract byte[] trocarArquivos(URL destino, List<TransporteDeArquivo> arquivos) throws ExcecaoErroConexao, ExcecaoAbrirConexao, ExcecaoEstouroDeTempo, ExcecaoEnvioDeDados, ExcecaoDownloadDeDados; 

	/**
	 * Obtém o tempo máximo de espera para a resposta do servidor.
	 * 
	 * @return int - tempo máximo de espera para a resposta do servidor
	 */
	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * Define o tempo máximo de espera para a resposta do servidor.
	 * 
	 * @param timeOut
	 *            int - tempo máximo de espera para a resposta do servidor
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * Obtém o proxy definido para comunicação.
	 * 
	 * @return Proxy - objeto proxy de comunicacao
	 */
	public Proxy getProxy() {
		return proxy;
	}

	/**
	 * Define o proxy a ser utilizado na comunicação.
	 * 
	 * @param proxy
	 *            Proxy - constante ou objeto com informaçoes de proxy
	 */
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Configura o proxy HTTP.
	 * 
	 * @param host :
	 *            String - host do proxy HTTP.
	 * @param port :
	 *            int - porta TCP do proxy HTTP.
	 */
	public void setProxy(String host, int port) {
		setProxy(Proxy.Type.HTTP, host, port);
	}

	/**
	 * Configura o proxy HTTP.
	 * 
	 * @param host :
	 *            String - host do proxy HTTP.
	 * @param port :
	 *            int - porta TCP do proxy HTTP.
	 * @param dominio :
	 *            String - domínio de autenticação do usuario para acesso ao proxy HTTP.
	 * @param username :
	 *            String - nome do usuário de acesso ao proxy HTTP.
	 * @param password :
	 *            String - senha de acesso do usuário ao proxy HTTP.
	 */
	public void setProxy(String host, int port, String dominio, String username, String password) {
		setProxy(Proxy.Type.HTTP, host, port, dominio, username, password);
	}

	/**
	 * Configura o proxy do tipo informado.
	 * 
	 * @param type
	 *            Proxy.Type - tipo de proxy a ser utilizado.
	 * @param host
	 *            String - host do proxy.
	 * @param port
	 *            int - porta TCP do proxy.
	 */
	public void setProxy(Proxy.Type type, String host, int port) {
		// InetSocketAddress resolves the host now and throws IllegalArgumentException for a port
		// outside 0-65535. Proxy throws IllegalArgumentException for Type.DIRECT.
		this.setProxy(new Proxy(type, new InetSocketAddress(host, port)));
	}

	/**
	 * Configura o proxy do tipo informado, com autenticação.
	 * 
	 * @param type
	 *            Proxy.Type - tipo de proxy a ser utilizado.
	 * @param host
	 *            String - host do proxy.
	 * @param port
	 *            int - porta TCP do proxy.
	 * @param dominio :
	 *            String - domínio de autenticação do usuario para acesso ao proxy.
	 * @param username :
	 *            String - nome do usuário de acesso ao proxy.
	 * @param password :
	 *            String - senha de acesso do usuário ao proxy.
	 */
	public void setProxy(Proxy.Type type, String host, int port, String dominio, String username, String password) {
		this.setProxy(new Proxy(type, new InetSocketAddress(host, port)));
		// The proxy is stored per instance, but the credentials are installed JVM-wide through the
		// default Authenticator.
		authenticateProxy(dominio, username, password);
		
	}

	/**
	 * Define uma lista de hosts que não serão submetidos a um proxy HTTP. Um '|' pode ser usado como delimitador entre os hosts e um '*' poder ser usado no início (caso deseje definir um curinga de bloqueio parcial do host).
	 * 
	 * @param s String - lista de hosts
	 */
	public static void setSemProxyPara(String s) {
		// JVM-wide and shared with other code in the process. For example
		// "localhost|*.example.com". A null value throws NullPointerException.
		System.setProperty("http.nonProxyHosts", s);
	}

}
