/*
 * Indexes certificates by entity key so that a certification chain can be walked from a key up to
 * a self-signed root. carregarCertificados fills two tables and then runs pruneKeys, which drops
 * every entry whose path to a root is broken, cyclic or rejected by isEmitido.
 * getCadeiaCertificado then follows authorityKeys through fillChain and reads each certificate
 * from certificatesByKey. Each Hashtable call is synchronized on its own, but a load and a lookup
 * running at the same time are not coordinated.
 */
package br.com.seldetra.x509.cadeia;

import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia;
import br.com.seldetra.x509.certificado.X509Certificado;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Implementaçào de gerenciador para cadeias de certificação, verifica a integridade da cadeia e fornece metodos para obter a cadeia correta de acordo com a autoridade de certificação
 * registrada para o certificado.
 */
public class GerenciadorCadeiaCertificacao implements Serializable {

    private static String debugProperty = System.getProperty("br.com.seldetra.debug");
    private static boolean debugEnabled = false;
    /**
     * Maps an entity key to its issuer's entity key, and a self-signed certificate maps to its own
     * key, which is how fillChain and validateKey recognise a root.
     */
    private final Hashtable<String, String> authorityKeys = new Hashtable<>();
    private final Hashtable<String, X509Certificado> certificatesByKey = new Hashtable<>();
    private static final long serialVersionUID = -6370591733759449962L;

    static {
        // Debug output is on when the property value contains "x509" or "all" anywhere, for
        // example "x509,net".
        if (debugProperty != null && !debugEnabled) {
            debugEnabled = debugProperty.indexOf("x509") != -1;
            if (!debugEnabled) {
                debugEnabled = debugProperty.indexOf("all") != -1;
            }
        }
    }

    /**
     * Construtor.
     *
     */
    public GerenciadorCadeiaCertificacao() {
    }

    /**
     * Construtor.
     *
     * Carrega e processa uma coleçào de certificados, questçoes de integridade
     *
     * @param certificados
     * @throws br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia
     */
    public GerenciadorCadeiaCertificacao(final List<X509Certificado> certificados) throws ExcecaoCadeia {
        this();
        this.carregarCertificados(certificados);
    }

    /**
     * Carrega e processa uma nova lista de certificados.
     *
     * Certificados com problemas de integridade serào ignorados.
     *
     * @param certificados
     * @throws br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia
     */
    public void carregarCertificados(final Collection<X509Certificado> certificados) throws ExcecaoCadeia {
        if (certificados == null || certificados.isEmpty()) {
            throw new ExcecaoCadeia("Lista de certificados nula!");
        }

        final Set<X509Certificado> cadeiaCertificados = new HashSet<>();
        cadeiaCertificados.addAll(certificados);

        // Loading adds to earlier calls, and the guarded puts keep the first mapping seen for a
        // key, so a later certificate with the same entity key cannot replace it. Only
        // limparCertificados resets both tables.
        for (X509Certificado cadeiaCertificado : certificados) {
            X509Certificado certificado = cadeiaCertificado;

            final String chaveEntidade = certificado.getChaveDeEntidade();
            final String chaveAutoridade = certificado.getChaveDaAutoridade();

            if (chaveEntidade != null) {
                if (certificado.isAutoAssinado()) {
                    if (!this.authorityKeys.containsKey(chaveEntidade)) {
                        this.authorityKeys.put(chaveEntidade, chaveEntidade);
                    }
                } else if (chaveAutoridade != null) {
                    if (!this.authorityKeys.containsKey(chaveEntidade)) {
                        this.authorityKeys.put(chaveEntidade, chaveAutoridade);
                    }
                } else if (debugEnabled) {
                    System.out.println("Certicado("
                            + certificado.getAssuntoDN()
                            + ") sem chave de autoridade! Chave de entidade: '"
                            + certificado.getChaveDeEntidade()
                            + "' HASH: '"
                            + certificado.getHashCertificadoString()
                            + "'");
                }

                if (!this.certificatesByKey.containsKey(chaveEntidade)) {
                    this.certificatesByKey.put(chaveEntidade, certificado);
                }
            } else if (certificado.isEntidadeFinal() && chaveAutoridade != null) {
                if (!this.authorityKeys.containsKey(chaveAutoridade)) {
                    this.authorityKeys.put(certificado.getHashCertificadoString(), chaveAutoridade);
                }
            } else {
                if (debugEnabled) {
                    System.out.println("Certicado("
                            + certificado.getAssuntoDN()
                            + ") sem chave de autoridade! HASH: '"
                            + certificado.getHashCertificadoString()
                            + "'");
                }
            }
        }

        // Runs only after every certificate is indexed, because validating one key needs the
        // entries of all its issuers up to the root.
        this.pruneKeys();
    }

    public void limparCertificados() {
        this.certificatesByKey.clear();
        this.authorityKeys.clear();
    }

    /**
     * Obtém a cadeia de certificaçào para o certificado informado.
     *
     * @param certificado
     * @return cadeia de certificaçào para o certificado, ainda contém o certificado final caso seja um certificado emitido por entidade de certificaçào final.
     * @throws br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia
     */
    public List<X509Certificado> getCadeiaCertificado(final X509Certificado certificado) throws ExcecaoCadeia {
        // A self-signed certificate is its own whole chain and is returned without reading the
        // tables.
        final List<X509Certificado> cadeiaCertificacao = new ArrayList<>();

        if (certificado.isAutoAssinado()) {
            cadeiaCertificacao.add(certificado);
            return cadeiaCertificacao;
        }

        // The walk starts at the issuer's key, so the list begins with the issuing certificate
        // rather than the one passed in. A null authority key is rejected by the overload below.
        return this.getCadeiaCertificado(certificado.getChaveDaAutoridade());
    }

    /**
     * Obtém a cadeia de certificaçào para o certificado informado pela chave da entidade.
     *
     * @param chaveEntidade
     * @return cadeia de certificaçào para o certificado, ainda contém o certificado final caso seja um certificado emitido por entidade de certificaçào final.
     * @throws br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia
     */
    public List<X509Certificado> getCadeiaCertificado(final String chaveEntidade) throws ExcecaoCadeia {
        final List<X509Certificado> cadeiaCertificacao = new ArrayList<>();

        if (chaveEntidade == null || "".equals(chaveEntidade.trim())) {
            throw new ExcecaoCadeia("Chave de entidade nula ou vazia!");
        }

        this.fillChain(cadeiaCertificacao, chaveEntidade);

        return cadeiaCertificacao;
    }

    public int getTotalDeCertificadosGerenciados() {
        return this.certificatesByKey.size();
    }

    public List<X509Certificado> getCertificadosGerenciados() {
        return new ArrayList<>(this.certificatesByKey.values());
    }

    /**
     * Example: with authorityKeys {A→B, B→B} and both certificates stored, starting at A adds A's
     * certificate and moves to B. It then adds B's certificate and returns because B maps to
     * itself, giving [A, B] ordered from the start key up to the root.
     */
    private void fillChain(final List<X509Certificado> cadeiaCertificacao, String chaveEntidade) throws ExcecaoCadeia {
        String chaveAutoridade;
        X509Certificado certificado;

        // The loop ends normally only at a key that maps to itself, and a missing or blank mapping
        // falls through to the exception naming the key where the walk stopped.
        while ((chaveAutoridade = this.authorityKeys.get(chaveEntidade)) != null && !"".equals(chaveAutoridade.trim())) {
            certificado = this.certificatesByKey.get(chaveEntidade);

            if (certificado == null) {
                throw new ExcecaoCadeia("Falta o certificado com a chave de entidade: " + chaveEntidade);
            }

            cadeiaCertificacao.add(certificado);

            if (chaveEntidade.equalsIgnoreCase(chaveAutoridade)) {
                return;
            }

            chaveEntidade = chaveAutoridade;
        }

        throw new ExcecaoCadeia("Não encontrada chave de autoridade para a chave de entidade: " + chaveEntidade);
    }

    /**
     * Iterates over a copy of the keys because validateKey removes entries, including ones other
     * than the key being checked, while the loop runs.
     */
    private void pruneKeys() {
        final Set<String> chavesEntidades = new HashSet<>();
        chavesEntidades.addAll(this.authorityKeys.keySet());

        for (final String chaveEntidade : chavesEntidades) {
            if (!this.validateKey(chaveEntidade)) {
                this.authorityKeys.remove(chaveEntidade);
                this.certificatesByKey.remove(chaveEntidade);
            }
        }
    }

    private boolean validateKey(final String chaveEntidade) {
        return this.validateKey(chaveEntidade, new HashSet<String>());
    }

    /**
     * Returns true only when the issuer path ends at a self-mapped root with every certificate
     * stored and every link accepted by isEmitido. A failing issuer also removes this key's
     * entries on the way back.
     */
    private boolean validateKey(final String chaveEntidade, final Set<String> chavesVisitadas) {
        // A revisited key means the path loops: for A→B→A, the second visit of A returns false, so
        // B and then A are removed.
        if (chaveEntidade == null || "".equals(chaveEntidade.trim()) || !chavesVisitadas.add(chaveEntidade)) {
            return false;
        }

        String chaveAutoridade;
        X509Certificado certEntidade;
        X509Certificado certAutoridade;

        chaveAutoridade = this.authorityKeys.get(chaveEntidade);

        // A missing mapping is only logged here. Because no key equals null, the recursive call
        // below gets null, returns false, and this key is removed.
        if (chaveAutoridade == null || "".equals(chaveAutoridade.trim())) {
            if (debugEnabled) {
                System.out.println("Chave de entidade já removida! Chave: " + chaveEntidade);
            }
        }

        if (!chaveEntidade.equalsIgnoreCase(chaveAutoridade)) {
            if (!this.validateKey(chaveAutoridade, chavesVisitadas)) {
                this.authorityKeys.remove(chaveEntidade);
                this.certificatesByKey.remove(chaveEntidade);

                return false;
            }
        }

        certEntidade = this.certificatesByKey.get(chaveEntidade);
        certAutoridade = this.certificatesByKey.get(chaveAutoridade);

        // A missing certificate just makes the key invalid, and pruneKeys removes its entries when
        // it checks that key.
        if (certEntidade == null || certAutoridade == null) {
            return false;
        }

        return certEntidade.isEmitido(certAutoridade);
    }

}
