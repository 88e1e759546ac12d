package br.com.seldetra.x509.cadeia;

import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCarregandoCadeiaCertificacao;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoRevogado;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAindaNaoValida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAssinaturaInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRCaminhoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.X509Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CertPathReader implements Serializable {

    private String subjectName;
    private String issuerName;
    private ArrayList certificates;
    private File certificateDir;
    private Certificate certificate;
    private int status;
    private boolean loaded;
    private boolean checked;
    private boolean rootVerified;
    private Date verificationDate;
    private List<X509CRL> crls;

    private final ArrayList chain;

    private static final long serialVersionUID = 1491624527959253577L;

    /**
     * Construtor.
     *
     * @param path caminho para onde encontram-se os certificados
     * @param cert certificado da entidade para o qual constuir uma cadeia de certificação
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final String path, final X509Certificado cert, final Date verification) {
        this.rootVerified = false;
        this.certificates = new ArrayList();
        this.chain = new ArrayList();
        this.status = 1;
        this.certificate = cert.getX509Certificate();
        
        if (verification != null) {
            this.verificationDate = verification;
        } else {
            this.verificationDate = new Date();
        }
        
        if (path != null) {
            this.certificateDir = new File(path);
            this.loadCertificatesFromDir();
        } else {
            this.status = -809;
        }
        
        if (this.status == 1) {
            this.buildChain();
        }
    }
    
    /**
     * Construtor.
     *
     * @param path caminho para onde encontram-se os certificados
     * @param cert certificado da entidade para o qual constuir uma cadeia de certificação
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final String path, final Certificate cert, final Date verification) {
        this(path, new X509Certificado(cert), verification);
    }

    /**
     * Construtor.
     *
     * @param certificates lista de certificados para montar a cadeia de certificação
     * @param certificado certificado da entidade para o qual será montada a cadeia de certificação
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final ArrayList certificates, final X509Certificado certificado, final Date verification) {
        this.rootVerified = false;
        this.certificates = new ArrayList();
        this.chain = new ArrayList();
        this.status = 1;
        this.certificate = certificado.getX509Certificate();
        
        if (verification != null) {
            this.verificationDate = verification;
        } else {
            this.verificationDate = new Date();
        }
         
        if (certificates != null) {
            this.certificates = certificates;
        } else {
            this.status = -809;
        }
        
        if (this.status == 1) {
            this.buildChain();
        }
    }
    
    /**
     * Construtor.
     *
     * @param certificates lista de certificados para montar a cadeia de certificação
     * @param cert certificado da entidade para o qual será montada a cadeia de certificação
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final ArrayList certificates, final Certificate cert, final Date verification) {
        this(certificates, new X509Certificado(cert), verification);
    }

    /**
     * Construtor.
     *
     * @param path caminho para onde encontram-se os certificados
     * @param cpf parâmetro não utilizado
     * @param cert certificado da entidade para o qual será montada a cadeia de certificação
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final String path, final String cpf, final X509Certificado cert, final Date verification) {
        this.rootVerified = false;
        this.certificates = new ArrayList();
        this.chain = new ArrayList();
        this.status = 1;
        this.certificate = cert.getX509Certificate();
        
        if (verification != null) {
            this.verificationDate = verification;
        } else {
            this.verificationDate = new Date();
        }
        
        if (path != null) {
            this.certificateDir = new File(path);
            this.loadCertificatesFromDir();
        }       
        
        if (this.status == 1) {
            this.buildChain();
        }
    }
    
    /**
     * Construtor.
     *
     * @param path caminho para onde encontram-se os certificados
     * @param cpf parâmetro não utilizado
     * @param cert certificado da entidade para o qual será montada a cadeia de certificação
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final String path, final String cpf, final Certificate cert, final Date verification) {
        this(path, cpf, new X509Certificado(cert), verification);
    }

    /**
     * Construtor.
     *
     * @param certificates lista de certificados para montar a cadeia de certificação
     * @param crls lista de LCR (não utilizada)
     * @param certificado certificado da entidade para o qual será montada a cadeia de certificação
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final ArrayList certificates, final List<X509CRL> crls, final X509Certificado certificado, final Date verification) {
        this.rootVerified = false;
        this.certificates = new ArrayList();
        this.chain = new ArrayList();
        this.status = 1;
        this.certificate = certificado.getX509Certificate();
        
        if (verification != null) {
            this.verificationDate = verification;
        } else {
            this.verificationDate = new Date();
        }
        
        if (certificates != null) {
            this.certificates = certificates;
        } else {
            this.status = -809;
        }
        
        if (this.status == 1) {
            this.buildChain();
        }
    }

    /**
     * Construtor.
     *
     * @param certificates lista de certificados para montar a cadeia de certificação
     * @param crls lista de LCR (não utilizada)
     * @param cert certificado da entidade para o qual será montada a cadeia de certificação
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final ArrayList certificates, final List<X509CRL> crls, final Certificate cert, final Date verification) {
        this(certificates, crls, new X509Certificado(cert), verification);
    }

    /**
     * Construtor.
     *
     * @param path caminho para onde encontram-se os certificados
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final String path, final Date verification) {
        this.rootVerified = false;
        this.certificates = new ArrayList();
        this.chain = new ArrayList();
        this.status = 1;
        
        if (verification != null) {
            this.verificationDate = verification;
        } else {
            this.verificationDate = new Date();
        }
        
        if (path != null) {
            this.certificateDir = new File(path);
            this.loadCertificatesFromDir();
        } else {
            this.status = -809;
        }
        
        if (this.status == 1) {
            this.buildChain();
        }
    }
    
    /**
     * Construtor.
     *
     * @param certificates lista de certificados
     * @param verification data de verificação, se nulo então a data atual é usada
     */
    public CertPathReader(final ArrayList certificates, final Date verification) {
        this.rootVerified = false;
        this.certificates = new ArrayList();
        this.chain = new ArrayList();
        this.status = 1;
            
        if (verification != null) {
            this.verificationDate = verification;
        } else {
            this.verificationDate = new Date();
        }
        
        if (certificates != null) {
            this.certificates = certificates;
        } else {
            this.status = -809;
        }
        
        if (this.status == 1) {
            this.buildChain();
        }
    }

    /**
     * Carrega certificados.
     */
    private void loadCertificatesFromDir() {
        File[] files;
        
        if ((files = this.certificateDir.listFiles()) != null) {
            final int length = files.length;
            
            for (int i = 0; i < length; ++i) {
                if (files[i].isFile() && files[i].length() < 1048576L) {
                    this.loadCertificate(files[i]);
                }
            }
        }
        
        if (this.certificates.isEmpty()) {
            this.status = -809;
        }
    }
    
    /**
     * Obtém lista de certificados carregados.
     *
     * @return lista de certificados.
     */
    public ArrayList getListaDeCertificados() {
        return this.certificates;
    }

    /**
     * Carrega um certificado.
     */
    private void loadCertificate(final File f) {
        try {
            byte[] bytes;
            final FileInputStream fin = new FileInputStream(f);
            bytes = new byte[fin.available()];
            fin.read(bytes);
            fin.close();
            final ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final Certificate cert = cf.generateCertificate(inStream);
            inStream.close();
            this.certificates.add(cert);
        } catch (Exception ex) {}
    }

    /**
     * Obtém o código do erro em uma determinada posição da cadeia de certificação.
     *
     * @param position posição na cadeia do certificado a ser verificado
     * @return código do erro, 1 para não há erros
     */
    public int getError(final int position) {
        try {
            return ((CadeiaCertificacao) this.chain.get(position)).getErro();
        } catch (Exception ignore) {
            return -840;
        }
    }
    
    /**
     * Obtém o código do erro emitido na carga da cadeia.
     *
     * @return código do erro.
     */
    public int getErroCadeia() {
        if (this.status == 1 && this.rootVerified && this.chain.isEmpty()) {
            return -899;
        }
    
        return this.status;
    }
    
    /**
     * Obtém o status na cadeia de certificação a partir de uma determinada posição da cadeia de certificação.
     *
     * @param position posição na cadeia a ser verificado
     * @return status, 1 para não há erros
     */
    public int getStatusPosicao(final int position) {
        try {
            return ((CadeiaCertificacao) this.chain.get(position)).getStatus();
        } catch (Exception ignore) {
            return -102;
        }
    }
    
    /**
     * Obtém o certificado em uma determinada posição da cadeia de certificação.
     *
     * @param position posição na cadeia a ser verificado
     * @return certificado na posição
     */
    public Certificate getCertificatePosicao(final int position) {
        try {
            return ((CadeiaCertificacao) this.chain.get(position)).getCertificate();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Obtem a cadeia de certificação.
     *
     * @return cadeia de certificação
     */
    public ArrayList getCadeiaCertificacao() {
        return this.chain;
    }
    
    /**
     * Obtém o total de certificados na cadeia de certificação.
     *
     * @return total de certificados
     */
    public int getCountCertificados() {
        return this.chain.size();
    }
    
    public void setDataVerificacao(final Date dataVerificacao) {
        this.verificationDate = dataVerificacao;
    }
    
    /**
     * Função que constroi a cadeia de certificação para um certificado, note que esta função é
     * recursiva e obtem o certificado raiz da cadeia de certificação.
     */
    private void buildChain() {
        if (this.certificate == null) {
            return; // leitor sem certificado: só carrega a lista
        }
        int level = 0;
        X509Certificate cert;
        int status;
        
        final String subjectDN = (cert = (X509Certificate) this.certificate).getSubjectDN().getName();
        final String issuerDN = cert.getIssuerDN().getName();
        
        if (issuerDN.equals(subjectDN)) {
            try {
                cert.verify(cert.getPublicKey());
                this.rootVerified = true;
                level += 8;
                level += chainLevel(this.certificate, this.certificate);
                status = checkStatus(this.certificate, this.certificate);
                final CadeiaCertificacao cp = new CadeiaCertificacao(this.certificate, level, status);
                this.chain.add(cp);
            } catch(Exception ignore) {
            }
        }
        while(this.certificate != getCertCaminho(this.certificate)) {
            final Certificate lastCert = this.certificate;
            this.certificate = getCertCaminho(this.certificate);
            
            if (this.certificate != null) {
                level += chainLevel(lastCert, this.certificate);
                status = checkStatus(lastCert, this.certificate);
                final CadeiaCertificacao cp = new CadeiaCertificacao(lastCert, level, status);
                this.chain.add(cp);
                this.buildChain();
            }
        }
        
        if (this.status == 1 && (this.chain.isEmpty() || !this.rootVerified)) {
            this.status = -809;
        }
    }
    
    /**
     * Obtem o pai do certificado na cadeia de certificação.
     */
    public Certificate getCertCaminho(final Certificate cert) {
        try {
            final String issuer = extractIssuerCN("CN=", (X509Certificate)cert);
            final ArrayList certsCandidatos = this.findByCN(issuer);
            final Iterator<Certificate> i = certsCandidatos.iterator();
            
            while (i.hasNext()) {
                final Certificate candidato = i.next();
                
                try {
                    cert.verify(candidato.getPublicKey());
                    return candidato;
                } catch(Exception ex) {
                    // tenta o próximo candidato
                }
            }
            
            if (!certsCandidatos.isEmpty()) {
                this.status = -807;
            }
            return null;
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }
        return null;
    }
    
    /**
     * Obtem o nível do certificado na cadeia de certificação.
     */
    private static int chainLevel(final Certificate cert, final Certificate parentCert) {
        final byte[] authKeyId1 = ((X509Certificate)cert).getExtensionValue("2.5.29.35");
        final byte[] authKeyId2 = ((X509Certificate)parentCert).getExtensionValue("2.5.29.14");
        int level = 1;
        final String authKeyId1Hex = X509Util.toHexString(authKeyId1);
        final String authKeyId2Hex = X509Util.toHexString(authKeyId2);
        
        if (authKeyId1Hex.equals(authKeyId2Hex)) {
            ++level;
            ++level;
        }
        ++level;
        ++level;
        ++level;
        ++level;
        return level;
    }
    
    /**
     * Função que verifica a assinatura e o status do certificado na data de verificação.
     */
    private int checkStatus(final Certificate cert, final Certificate parentCert) {
        int status = 1;
        
        try {
            cert.verify(parentCert.getPublicKey());
        } catch(Exception ex) {
            status = -807;
        }

        X509Certificado certAux = new X509Certificado(cert);
        try {
            certAux.status(this.verificationDate);
        } catch (ExcecaoCertificadoExpirado ex) {
            status = -903;
        } catch (ExcecaoCertificadoAindaNaoValido ex) {
            status = -902;
        } catch (ExcecaoLCRNaoDefinida ex) {
            status = -711;
        } catch (ExcecaoCarregandoCadeiaCertificacao ex){
            status = -809;
        } catch (ExcecaoLCRCaminhoInvalido ex) {
            status = -713;
        } catch (ExcecaoLCRInvalida ex) {
            status = -712;
        } catch (ExcecaoLCRExpirada ex) {
            status = -704;
        } catch (ExcecaoLCRAindaNaoValida ex) {
            status = -703;
        } catch (ExcecaoCertificadoRevogado ex) {
            status = -901;
        } catch (ExcecaoLCRAssinaturaInvalida ex) {
            status = -710;
        } catch (ExcecaoCertificadoInvalido ex) {
            status = -30104;
        } catch (ExcecaoLCR ex) {
            return -712;
        }
        
        if (status != 1) {
            this.status = status;
        }
        
        return status;
    }
    
    /**
     * Localiza um certificado pelo CN do assunto.
     */
    private ArrayList findByCN(final String cn) {
        final ArrayList<X509Certificate> certs = new ArrayList<>();
        final Iterator i = this.certificates.iterator();
        
        while (i.hasNext()) {
            X509Certificate cert;
            final Object certAux = i.next();
            
            try {
                cert = (X509Certificate)certAux;
            } catch(Exception ignore) {
                final X509Certificado certEk = (X509Certificado) certAux;
                cert = certEk.getX509Certificate();
            }
            
            final String certCN = extractSubjectCN("CN=", cert);
            
            if (certCN != null && certCN.equals(cn)) {
                certs.add(cert);
            }
        }
        return certs;
    }
    
    /**
     * Extrai o CN do assunto.
     */
    private static String extractSubjectCN(final String p, final X509Certificate cert) {
        try {
            final String subject = cert.getSubjectDN().getName();
            final String[] parts = subject.split(p);
            
            return parts[1].split(",")[0];
        } catch(Exception ignore) {
            return null;
        }
    }
    
    /**
     * Extrai o CN do emissor.
     */
    private static String extractIssuerCN(final String p, final X509Certificate cert) {
        try {
            final String issuer = cert.getIssuerDN().getName();
            final String[] parts = issuer.split(p);
            
            return parts[1].split(",")[0];
        } catch(Exception ignore) {
            return null;
        }
    }
}
