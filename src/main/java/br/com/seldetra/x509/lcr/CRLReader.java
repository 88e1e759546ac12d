package br.com.seldetra.x509.lcr;

import br.com.seldetra.x509.cadeia.CertPathReader;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Validador de LCR.
 * 
 * Carrega LCRs de um diretório ou de uma lista fornecida e verifica a revogação de certificados.
 */

public class CRLReader implements Serializable {

	private final String diretorioLCR;
	private final String nomeEmissor;
	private List<X509CRL> listaCRL;
	private boolean temListaCRL;
	private final List<X509CRL> crlsValidas;	
	private final ArrayList listaDeCertificados;
		
	private Date dataVerificacao;
		
	/**
	 * The list-based constructor never sets this field, so there it stays 1.
	 */
	private int erroCadeia = 1; 
	
	/**
	 * Construtor padrão.
	 * 
	 * @param diretorioLCR - Local do HD na máquina onde serão buscadas LCRs
	 * @param nomeEmissor - Emissor da cadeia que deseja validar
	 */
	
	public CRLReader(final String diretorioLCR, final String nomeEmissor){		
		this.diretorioLCR = diretorioLCR;
		this.nomeEmissor = nomeEmissor;
		this.crlsValidas = new ArrayList<X509CRL>();
		this.listaCRL = new ArrayList<X509CRL>();
		this.temListaCRL = false;
		// The chain is read once here. Later chain lookups in validarCRL build their own readers.
		final CertPathReader verificador = new CertPathReader(this.nomeEmissor, null);
		this.listaDeCertificados = verificador.getListaDeCertificados();
		this.erroCadeia = verificador.getErroCadeia();
		this.dataVerificacao = new Date();
	}
	
	/**
	 * Construtor que repassa um certificado adicional ao leitor da cadeia.
	 * 
	 * @param diretorioLCR - Local do HD na máquina onde serão buscadas LCRs
	 * @param nomeEmissor - Emissor da cadeia que deseja validar
	 * @param certSrv - Certificado repassado ao leitor da cadeia
	 */
	
	public CRLReader(final String diretorioLCR, final String nomeEmissor, final X509Certificado certSrv){		
		this.diretorioLCR = diretorioLCR;
		this.nomeEmissor = nomeEmissor;
		this.crlsValidas = new ArrayList<X509CRL>();
		this.listaCRL = new ArrayList<X509CRL>();
		this.temListaCRL = false;
		final CertPathReader verificador = new CertPathReader(this.nomeEmissor, certSrv, null);		
		this.listaDeCertificados = verificador.getListaDeCertificados();
		this.erroCadeia = verificador.getErroCadeia();
		this.dataVerificacao = new Date();
	}
	
	/**
	 * Construtor que permite informar a data de verificação a partir de um certificado.
	 * 
	 * @param certificado - Certificado cuja LCR se deseja verificar
	 * @param diretorioLCR - Local do HD na máquina onde serão buscadas LCRs
	 * @param nomeEmissor - Emissor da cadeia que deseja validar
	 * @param dataVerificacao - Data/hora de verificação; se nula, usa a data atual
	 */
	
	public CRLReader(final Certificate certificado, final String diretorioLCR, final String nomeEmissor, final Date dataVerificacao){		
		this.diretorioLCR = diretorioLCR;
		this.nomeEmissor = nomeEmissor;
		this.crlsValidas = new ArrayList<X509CRL>();
		this.listaCRL = new ArrayList<X509CRL>();
		this.temListaCRL = false;
		final CertPathReader verificador = new CertPathReader(this.nomeEmissor, certificado, dataVerificacao);
		this.listaDeCertificados = verificador.getListaDeCertificados();
		this.erroCadeia = verificador.getErroCadeia();
		if(dataVerificacao!=null){
			this.dataVerificacao = dataVerificacao;
		}
		else{
			this.dataVerificacao = new Date();
		}
	}
	
	/**
	 * List mode: CRLs come from listaCRL and the chain from listaDeCertificados. Directory and
	 * issuer name stay null.
	 */
	public CRLReader(final List<X509CRL> listaCRL, final ArrayList listaDeCertificados){
		this.diretorioLCR = null;
		this.nomeEmissor = null;
		this.crlsValidas = new ArrayList<X509CRL>();
		this.listaCRL = listaCRL;
		this.temListaCRL = true;
		this.listaDeCertificados = listaDeCertificados;		
		this.dataVerificacao = new Date();
	}
	
	
	/**
	 * Construtor que informa também o diretório de LCRs ao leitor da cadeia.
	 * 
	 * @param certificado - Certificado principal da cadeia
	 * @param diretorioLCR - Local do HD na máquina onde serão buscadas LCRs
	 * @param nomeEmissor - Emissor da cadeia que deseja validar
	 */
	
	public CRLReader(final Certificate certificado, final String diretorioLCR, final String nomeEmissor){		
		this.diretorioLCR = diretorioLCR;
		this.nomeEmissor = nomeEmissor;
		this.crlsValidas = new ArrayList<X509CRL>();
		this.listaCRL = new ArrayList<X509CRL>();
		this.temListaCRL = false;
		final CertPathReader verificador = new CertPathReader(this.nomeEmissor, diretorioLCR, certificado, null);
		this.listaDeCertificados = verificador.getListaDeCertificados();
		this.erroCadeia = verificador.getErroCadeia();
		this.dataVerificacao = new Date();
	}
	
	/**
	 * Verifica se uma LCR é válida para um certificado.
	 * 
	 * @param cert - Certificado o qual se deseja verificar a LCR
	 * 
	 * @throws ExcecaoLCRExpirada - Caso o certificado possua LCR expirada
	 * 
	 * @return Inteiro com status da LCR do certificado que será verificado
	 */
	
	public int verificaCRL(final Certificate cert) throws ExcecaoLCRExpirada {				
		// Status codes: 1 means valid, -712 means no usable CRL or an unexpected error, -809 means
		// the issuer certificate was not found, -710 means a bad signature, -711 means a CRL,
		// algorithm, key or provider failure, -704 means expired, -703 means not yet valid, and
		// -901 means revoked. crlsValidas is cleared first, so only CRLs collected by this call are
		// checked.
		this.crlsValidas.clear();
		try{
			if(this.temListaCRL){
				
				for(int i=0;i<this.listaCRL.size();i++){//Carrega as CRLs que são relativas ao certificado
					this.adicionarCRLValida(this.listaCRL.get(i),cert);
				}
				
			}else{
				
				final File path = new File(this.diretorioLCR);
				File files[] = null;
				
				files = path.listFiles();				
				
				if(files!=null){
					
					for(int i=0;i<files.length;i++){
						
						if(files[i].isFile()){
							
							// Files of 1 MiB (1,048,576 bytes) or more are never read as CRLs.
							if(files[i].length()< 1024 * 1024){
								
								final File arquivo = files[i];
								this.carregarCRLDeArquivo(arquivo,cert);
								
							}
							
						}						
					}
				}
			}
			
			// The fallback checks every CRL in listaCRL regardless of issuer. In directory mode
			// that list is empty unless setListaDeCRL filled it.
			if(this.crlsValidas.isEmpty()){
				
				int status = -712;				
				
				for(final X509CRL crl : this.listaCRL){ //Nenhuma LCR válida carregada, tenta validar as LCRs da lista
					// The first status other than 1 is returned, so every CRL checked must pass.
					if((status = this.validarCRL(crl, cert))!=1){
						return status;
					}
				}
				
			}
			else{
				
				int status = -712;
				
				for(final X509CRL crl : this.crlsValidas){ //Há LCRs válidas carregadas, tenta valida-las  
					if((status = this.validarCRL(crl, cert))!=1){
						return status;
					}
				}
			}
			
		}catch(ExcecaoLCRExpirada e){//Caso tenha sido carregada alguma LCR expirada, lança exceção 
			throw e;
		}catch(Exception e){//Outros erros não tratados
			return -712;
		}
		
		// Even when the fallback loop passes, an empty crlsValidas still yields -712.
		if(this.crlsValidas.isEmpty()){
			return -712;//Não encontrou LCR válida
		}else{
			return 1;
		}
	}
	
	/**
	 * Retorna LCR de um determinado certificado.
	 * Tem o mesmo comportamento da verificaCRL mas retorna a LCR ao invés do status.
	 * 
	 * @param cert - Certificado do qual se deseja obter a LCR
	 * 
	 * @throws ExcecaoLCRExpirada - Caso o certificado possua LCR expirada
	 * 
	 * @return Objeto X509CRL
	 */
	
	public X509CRL getCRL(final Certificate cert) throws ExcecaoLCRExpirada {			
		// Returns the first CRL that verifies, is in date and does not list the certificate. A
		// revoked certificate yields null, the same as no CRL.
		X509CRL crl;
		this.crlsValidas.clear();
		try{
			if(this.temListaCRL){
				
				for(int i=0;i<this.listaCRL.size();i++){
					this.adicionarCRLValida(this.listaCRL.get(i),cert);
				}
				
			}else{
			
				final File path = new File(this.diretorioLCR);
				File files[] = null;
				files = path.listFiles();				

				for(int i=0;i<files.length;i++){

					if(files[i].isFile()){

						if(files[i].length()< 1024 * 1024){

							final File arquivo = files[i];
							this.carregarCRLDeArquivo(arquivo,cert);

						}

					}
				}		
			}
			if(this.crlsValidas.isEmpty()){
				for(final X509CRL crl1 : this.listaCRL){
					if((crl = this.obterCRLValida(crl1, cert))!=null){
						return crl;
					}
				}
			}
			else{
				for(final X509CRL crl1 : this.crlsValidas){
					if((crl = this.obterCRLValida(crl1, cert))!=null){
						return crl;
					}
				}
			}
			
		}catch(ExcecaoLCRExpirada e){
			throw e;
		}catch(Exception e){
			return null;
		}
		return null;
	}
	
	/**
	 * Unreadable or non-CRL files are skipped silently. A CRL from the right issuer that is out of
	 * date throws instead and aborts the whole directory scan.
	 */
	private void carregarCRLDeArquivo(final File origem, final Certificate cert) throws ExcecaoLCRExpirada {		
		try {
			final CertificateFactory gerador = CertificateFactory.getInstance("X.509");			
			final CRL crlLida;
			try (InputStream caminho = new FileInputStream(origem)) {
				crlLida = gerador.generateCRL(caminho); //Obtem objeto CRL do arquivo
			}
			final X509CRL crl = (X509CRL) crlLida;
			//Verifica se o certificado fornecido é dono da CRL obtida do arquivo
			if(!crl.getIssuerDN().equals(((X509Certificate)cert).getIssuerDN())){				
				return;//CRL não pertence ao certificado
			}				
			//Verifica se a CRL não expirou
			if(crl.getNextUpdate().before(this.dataVerificacao) || crl.getThisUpdate().after(this.dataVerificacao)){				
				throw new ExcecaoLCRExpirada("LCR: " + crl.getIssuerDN() + " está expirada ou ainda não é válida.");
			}
						
			this.crlsValidas.add(crl);//Adiciona se LCR for válida
			
		} 					
		catch(ExcecaoLCRExpirada e){
			throw e;
		}		
		catch (Exception e) { //Qualquer outro erro é desconsiderado.
			return;
		}	
	}
	
	/**
	 * This uses the same filter as file loading, but out-of-date CRLs are dropped instead of
	 * thrown.
	 */
	private void adicionarCRLValida(final X509CRL crl, final Certificate cert){
		try {//Verifica se o certificado fornecido é dono da CRL injetada	
			
			if(!crl.getIssuerDN().equals(((X509Certificate)cert).getIssuerDN())){				
				return;
			}				
			//Verifica se a CRL não expirou
			if(crl.getNextUpdate().before(this.dataVerificacao) || crl.getThisUpdate().after(this.dataVerificacao)){
				return;
			}
						
			this.crlsValidas.add(crl);
			
		} catch (Exception e) { //Qualquer outro erro é desconsiderado
			return;
		}	
	}

	/**
	 * The chain is built for the current time, while CRL dates use dataVerificacao. The signature
	 * is checked before the dates, so a badly signed expired CRL reports -710, not -704.
	 * Exceptions not listed below propagate to the caller.
	 */
	private int validarCRL(final X509CRL crl, final Certificate cert){
		try {
			CertPathReader verificador;
			Certificate certCaminho;

			if (this.temListaCRL) {
				verificador = new CertPathReader(this.listaDeCertificados, cert, new Date());
			} else {
				// Directory mode without an issuer name cannot locate the signer.
				if (this.nomeEmissor != null && !this.nomeEmissor.trim().equals("")) {
					verificador = new CertPathReader(this.nomeEmissor, cert, new Date());
				} else {
					return -809;
				}
			}
			
			if((certCaminho = verificador.getCertCaminho(cert))==null){//Obtem objeto do certificado que assinou o certificado alvo
				return -809; // Certificado emissor não encontrado
			}
			else{
				crl.verify(certCaminho.getPublicKey());//Verifica assinatura da LCR
				if(crl.getNextUpdate().before(this.dataVerificacao)){//Valida data de expiração da CRL				
					return -704; // LCR expirada na data da verificação
				}
				if(crl.getThisUpdate().after(this.dataVerificacao)){//Valida início de validade da CRL				
					return -703; // LCR ainda não válida na data da verificação
				}
				if (crl.isRevoked(cert)) { //Verifica se certificado está revogado			
					return -901; //Certificado Revogado
				}	
			}
			return 1;
		}			
		catch(SignatureException e){
			return -710;
		}
		catch(CRLException e){
			return -711;
		}
		catch(NoSuchAlgorithmException e){
			return -711;
		}
		catch(InvalidKeyException e){
			return -711;
		}
		catch(NoSuchProviderException e){
			return -711;
		}
		catch(NullPointerException e){
			return -711;
		}
	}
	
	/**
	 * Verifica se o certificado está na LCR fornecida.
	 * 
	 * @param cert - Certificado a verificar
	 * @param crl - LCR que será verificada
	 * 
	 * @return Inteiro com status da LCR do certificado que será verificado
	 */
	
	public int verificaCRL(
			final X509Certificate cert, 
			final X509LCR crl) {		
		// This uses this reader's chain and date and adds nothing to crlsValidas.
		return this.validarCRL(crl.getX509crl(),cert);
	}
	
	/**
	 * Unlike validarCRL, this uses the certificate list whenever it is non-empty, whatever
	 * temListaCRL says.
	 */
	private X509CRL obterCRLValida(final X509CRL crl, final Certificate cert) {
	
			try {
	
				CertPathReader verificador;
				
				if(this.listaDeCertificados!=null && this.listaDeCertificados.size()>0){
					
					verificador = new CertPathReader(this.listaDeCertificados, cert, new Date());
					
				}else{
				
					if(this.nomeEmissor != null && !this.nomeEmissor.trim().equals("")){
						verificador = new CertPathReader(this.nomeEmissor, cert, new Date());
					}else{
						return null;
					}
				}
				
				Certificate certCaminho;
				
				if((certCaminho = verificador.getCertCaminho(cert))==null){//Obtem objeto do certificado que assinou o certificado alvo
					return null;
				}else{
					
					crl.verify(certCaminho.getPublicKey());//Verifica assinatura da LCR
	
					if(crl.getNextUpdate().before(this.dataVerificacao)){//Valida data de expiração da CRL				
						return null;
					}
					if(crl.getThisUpdate().after(this.dataVerificacao)){//Valida início de validade da CRL				
						return null;
					}
					if (!crl.isRevoked(cert)) { //Verifica se certificado está revogado			
						return crl;
					}	
				}
				return null;
			} catch (Exception e) { //Qualquer outro erro é desconsiderado.
				return null;
			}
	}
	

	/**
	 * Define a data de verificação das LCRs
	 */
	
	public void setDataVerificacao(final Date dataVerificacao) {
		this.dataVerificacao = dataVerificacao;
	}

	public List<X509CRL> getListaDeCRL() {
		return this.listaCRL;
	}

	/**
	 * With temListaCRL false, this list is used only by the fallback when no CRL matched.
	 */
	public void setListaDeCRL(ArrayList listaCRL) {
		this.listaCRL = listaCRL;
	}

	public boolean isTemListaCRL() {
		return this.temListaCRL;
	}

	public void setTemListaCRL(boolean temListaCRL) {
		this.temListaCRL = temListaCRL;
	}
	
	public int getErroCadeia(){
		return this.erroCadeia;
	}	
	
}
