package br.com.seldetra.x509.cadeia;

import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCadeia;
import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509CertificadoICPBrasil;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoPropositoInvalido;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoInexistente;
import br.com.seldetra.x509.lcr.BaixadorDeLCR;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VerificadorCadeia implements Serializable {
	
	private static final long serialVersionUID = -7079780597932807426L;

	private final GerenciadorCadeiaCertificacao gerenciadorCadeiaCertificacao;

	// Algumas excessões são deixadas vazias para controlar o fluxo de execução de forma mais organizada.
	private List<X509LCR> lcrsFornecidas;
	private BaixadorDeLCR baixador;
	private List<String> confiaveis;

	private List<X509Certificado> cadeia;
	private X509Certificado entidadeFinal;

	private boolean usaBaixador;
	private boolean validaRevogacao = true;
	private ArrayList<X509LCR> lcrs;

	public VerificadorCadeia() {
		gerenciadorCadeiaCertificacao = new GerenciadorCadeiaCertificacao();
	}

	/**
	 * Instancia um verificador que usa LCRs previamente disponibilizadas e
	 * certificados indicados como confiáveis.
	 * 
	 * @param confiaveis
	 *            Lista de certificados confiáveis usada pelo verificador para
	 *            determinar se uma cadeia é confiável.
	 * @param lcrs
	 *            Lista de uma ou mais LCRs usada pelo Verificador de Cadeia. As
	 *            LCRs providas são usadas para verificar a situação de
	 *            revogação dos certificados.
	 * @throws ExcecaoLCRNaoDefinida
	 *             Caso não seja feito o <i>set</i> de LCRs.
	 * @throws ExcecaoCertificado
	 *             Caso não seja feito o <i>set</i> de confiáveis.
	 */
	public VerificadorCadeia(List<X509Certificado> confiaveis, List<X509LCR> lcrs)
			throws ExcecaoCertificado, ExcecaoLCRNaoDefinida {
		this.gerenciadorCadeiaCertificacao = new GerenciadorCadeiaCertificacao();
		
		if (lcrs == null || lcrs.isEmpty())
			throw new ExcecaoLCRNaoDefinida();
		this.lcrsFornecidas = lcrs;
		this.usaBaixador = false;

		if (confiaveis == null || confiaveis.isEmpty())
			throw new ExcecaoCertificado("Certificados confiáveis não definidos.");
		this.confiaveis = new ArrayList<String>();
		for (X509Certificado cert : confiaveis) {
			this.confiaveis.add(cert.getHashCertificadoString());
		}
	}

	/**
	 * Instancia um verificador que obtém as LCRs através de um <i>Baixador de
	 * LCR</i> e usa certificados indicados como confiáveis.
	 * 
	 * @param confiaveis
	 *            Conjunto de certificados confiáveis, considerados pelo
	 *            verificador para incluir uma cadeia como válida.
	 * @param baixador
	 *            O <i>Baixador de LCR</i> a ser usado para obtenção das LCRs
	 *            necessárias à verificação da revogação das cadeias dos
	 *            certificados.
	 * @throws ExcecaoCertificado
	 *             Caso não seja feito o <i>set</i> do baixador ou dos confiáveis.
	 */
	public VerificadorCadeia(List<X509Certificado> confiaveis, BaixadorDeLCR baixador) throws ExcecaoCertificado {
		this.gerenciadorCadeiaCertificacao = new GerenciadorCadeiaCertificacao();
		
		if (baixador == null)
			throw new ExcecaoCertificado("BaixadorDeLCR não definido!");
		this.baixador = baixador;
		this.usaBaixador = true;

		if (confiaveis == null || confiaveis.isEmpty())
			throw new ExcecaoCertificado("Certificados confiáveis não definidos!");
		this.confiaveis = new ArrayList<String>();
		for (X509Certificado cert : confiaveis) {
			this.confiaveis.add(cert.getHashCertificadoString());
		}
	}

	/**
	 * Especifica um grupo de certificados que serão usados para a montagem da
	 * cadeia do certificado.
	 * 
	 * @param certificados
	 *            Conjunto de certificados a ser usado para compor a cadeia.
	 * @throws ExcecaoCadeia
	 *             Caso não seja possível carregar os certificados.
	 */
	public void setCertificados(List<X509Certificado> certificados) throws ExcecaoCadeia {
		this.gerenciadorCadeiaCertificacao.carregarCertificados(certificados);
	}

	/**
	 * Adiciona certificados ao grupo existente de certificados intermediários não confiáveis.
	 *
	 * @param certificados
	 *            Conjunto de certificados a ser usado para compor a cadeia.
	 * @throws ExcecaoCadeia
	 *             Caso não seja possível carregar os certificados.
	 */
	public void addCertificados(List<X509Certificado> certificados) throws ExcecaoCadeia { this.gerenciadorCadeiaCertificacao.carregarCertificados(certificados);}
	
	/**
	 * Especifica a entidade final da cadeia. Este parâmetro é essencial, pois através dele o gerenciador
	 * determina a sequência a ser verificada.
	 * 
	 * @param entidadeFinal
	 *            Certificado que extremidade de uma cadeia de certificação e
	 *            cujos dados servirão inclusive de base para descoberta dos
	 *            demais certificados que devem compor a cadeia.
	 * @throws ExcecaoCertificado
	 *             Caso a entidade final seja nula.
	 */
	public void setEntidadeFinal(X509Certificado entidadeFinal) throws ExcecaoCertificado {
		if (entidadeFinal == null)
			throw new ExcecaoCertificado("Certificado entidade final nulo!");
		this.entidadeFinal = entidadeFinal;
	}

	/**
	 * Especifica um grupo de LCRs que serão usadas para verificar a revogação
	 * dos certificados da cadeia.
	 * 
	 * @param lcrs
	 *            Grupo de LCRs a ser usado para a verificação da cadeia.
	 * @throws ExcecaoLCRNaoDefinida
	 *             Caso a lista seja nula ou vazia.
	 */
	public void setLcrs(List<X509LCR> lcrs) throws ExcecaoLCRNaoDefinida {
		if (lcrs == null || lcrs.isEmpty())
			throw new ExcecaoLCRNaoDefinida();
		this.lcrsFornecidas = lcrs;
		this.usaBaixador = false;
	}

	/**
	 * Obtêm as LCRs usadas na última verificação da cadeia. Caso a revogação
	 * não tenha sido verificada, esta lista estará vazia.
	 * 
	 * @return Lista de LCRs usadas na última verificação da cadeia.
	 */
	public List<X509LCR> getLCRs() {
		if (lcrs == null)
			lcrs = new ArrayList<X509LCR>();
		return lcrs;
	}

	/**
	 * Determina o <i>Baixador de LCR</i> a ser usado para as verificações feitas por este verificador de cadeia.
	 * 
	 * @param baixador
	 *            O downloader a ser usado para obter as LCRs necessárias na verificação da cadeia.
	 * @throws ExcecaoCertificado
	 *             Caso não seja feito o <i>set</i> do baixador.
	 */
	public void setBaixador(BaixadorDeLCR baixador) throws ExcecaoCertificado {
		if (baixador == null)
			throw new ExcecaoCertificado("BaixadorDeLCR não definido!");
		this.baixador = baixador;
		this.usaBaixador = true;
	}

	/**
	 * Obtêm o <i>Baixador de LCR</i> usado na verificação desta cadeia.
	 * 
	 * @return Downloader usado para obter as LCRs usadas na verificação da
	 *         cadeia.
	 */
	public BaixadorDeLCR getBaixador() {
		return baixador;
	}

	/**
	 * Determina uma lista de certificados confiáveis, que serão usados par
	 * considerar o status de confiança de uma cadeia de certificados
	 * 
	 * @param confiaveis
	 *            Lista de certificados confiáveis usados pelo verificador na
	 *            avaliação da cadeia.
	 * @throws ExcecaoCertificado
	 *             Caso não seja feto o <i>set</i> dos certificados confiáveis.
	 */
	public void setConfiaveis(List<X509Certificado> confiaveis) throws ExcecaoCertificado {
		if (confiaveis == null || confiaveis.isEmpty())
			throw new ExcecaoCertificado("Certificados confiáveis não definidos!");
		this.confiaveis = new ArrayList<String>();
		for (X509Certificado cert : confiaveis) {
			this.confiaveis.add(cert.getHashCertificadoString());
		}
	}

	/**
	 * Determina uma lista de certificados confiáveis, que serão usados par
	 * considerar o status de confiança de uma cadeia de certificados.
	 * 
	 * @param hashes
	 *            Array de hashes dos certificados confiáveis usados pelo
	 *            verificador na avaliação da cadeia.
	 * @throws ExcecaoCertificado
	 *             Caso não seja feto o <i>set</i> dos certificados confiáveis.
	 */
	public void setConfiaveis(String[] hashes) throws ExcecaoCertificado {
		if (hashes == null || hashes.length == 0)
			throw new ExcecaoCertificado("Hashes dos certificados confiáveis não definidos!");
		this.confiaveis = new ArrayList<String>();
		for (String hash : hashes) {
			this.confiaveis.add(hash);
		}
	}

	/**
	 * Obtêm a lista de hashes dos certificados confiáveis que estão sendo
	 * usados para verificar a cadeia.
	 * 
	 * @return Conjunto de hashes dos certificados confiáveis usados para
	 *         verificar a cadeia.
	 */
	public List<String> getConfiaveis() {
		return confiaveis;
	}

	
	/**
	 * Inicia o processo de verificação de uma cadeia de certificados.
	 * 
	 * @return Objeto contendo a classificação de cada certificado, bem como o certificado analisado.
	 */
	public StatusCadeia verificarCadeia(Date dataAtual) {

		return verificarCadeiaInterna(dataAtual, false);
	}
	
	
	/**
	 * Inicia o processo de verificação de uma cadeia de certificados, ICP-Brasil.
	 * 
	 * @return Objeto contendo a classificação de cada certificado, bem como o certificado analisado.
	 */
	public StatusCadeia verificarCadeiaICPBrasil(Date dataAtual) {

		return verificarCadeiaInterna(dataAtual, true);
	}
		
	
	private StatusCadeia verificarCadeiaInterna(Date dataAtual, boolean isICPBrasil) {
		
		this.lcrs = null;
		this.cadeia = null;

		StatusCadeia resultado = new StatusCadeia();
		boolean possuiIncoerencia = false;

		// Testa a existência de certificados de autoridades superiores

		try {
			cadeia = gerenciadorCadeiaCertificacao.getCadeiaCertificado(this.entidadeFinal);
		} catch (ExcecaoCadeia e) {
			possuiIncoerencia = true;
		}

		if (cadeia == null) {
			// Incoerência: O VerificadorCadeia não pode montar uma cadeia de certificados.
			resultado.addStatusCertificado(this.entidadeFinal,
					new StatusCertificado(StatusCertificadoEnum.CADEIA_CERTIFICACAO_INCOMPLETA));

		} else {
			cadeia.add(0, this.entidadeFinal);
			int N = cadeia.size();

			// Cadeias ICP-Brasil com mais autoridades do que o permitido não são verificadas.
			if (N > 0 && (2 >= N - 2 || !isICPBrasil)) {
				for (int i = N - 1; i >= 0; i--) {

					X509Certificado certificadoAtual = cadeia.get(i);

					if (i == 0) {
						if (!certificadoAtual.isEmitido(cadeia.get(1))) {
							// Incoerência: Certificado assinado por outro que não emitiu este certificado. Ex.: A cadeia de A é A1-A2, mas A foi assinado por A2.
							resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_ASSINATURA_INVALIDA));
							possuiIncoerencia = true;
						}
					}

					// Incoerência: Entidades em posição maior do que o permitido pelo seu valor de basicConstraints.
					if (certificadoAtual.getRestricoesBasicas() < i - 1) {
						resultado.addStatusCertificado(certificadoAtual, 
								new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_PROPOSITO_INVALIDO));
						possuiIncoerencia = true;
					}

					// Incoerência: Quando por último da cadeia, o certificado deve corresponder ao hash de um certificado confiável. 
					// Do contrário, não pode ser considerado confiável.
					
					if (i == cadeia.size() - 1 && !confiaveis.contains(certificadoAtual.getHashCertificadoString())) {
						resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_NAO_CONFIAVEL));
						possuiIncoerencia = true;
					}

					// Verificação de coerência finalizada para este certificado. Se houver incoerência, é necessário avaliar sua natureza.
					final StatusCertificado statusEntidadeFinal = resultado.getStatusEntidadeFinal();
					if (possuiIncoerencia && i != cadeia.size() - 1 && statusEntidadeFinal.getStatusCertificado() != StatusCertificadoEnum.CERTIFICADO_ASSINATURA_INVALIDA) {
						// Incoerência no certificado de uma autoridade 
						resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CADEIA_CERTIFICACAO_INVALIDA));
					} else if (!possuiIncoerencia) {
						// Não há incoerência na formação da cadeia. Os certificados devem ser validados.
						final X509CertificadoICPBrasil cert = new X509CertificadoICPBrasil(certificadoAtual);
						try {
							// Primeira verificação: A existência das extensões obrigatórias, data de validade em relação à atual, sequência temporal da cadeia.
							if (i == 0) {
								// Descobrindo de deve validar extensões ICPBrasil
								if (isICPBrasil)
									cert.verificaExtensoesObrigatoriasICPBR();
								// Verifica se o certificado está expirado ou ainda não está valido pela data atual.
								try {
									cert.isValido(dataAtual);
								} catch (ExcecaoCertificadoExpirado e) {
									resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_EXPIRADO));
									possuiIncoerencia = true;
								} catch (ExcecaoCertificadoAindaNaoValido e) {
									resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_AINDA_NAO_VALIDO));
									possuiIncoerencia = true;
								} catch (ExcecaoCertificadoInvalido e) {
									resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_INVALIDO));
									possuiIncoerencia = true;
								}
							}

							if (!possuiIncoerencia) {
								// Período de validade válido e extensões corretas.
								// Segunda verificação: Cadeia de certificados - Estrutura
								try {
									// Verificando se os certificados atendem a função correspondente a sua posição na cadeia.
									if (i == 0) {
										certificadoAtual.isEntidadeFinal();
									} else if (i != cadeia.size() - 1) {
										certificadoAtual.atendePropositoAutoridadeCertificadora();
									}

									// Certificado atende seu propósito. Verificando aninhamento e validade
									try {
										if (i < N - 1) {
											X509Certificado cer2;
											cer2 = cadeia.get(i + 1);
											
											if (cer2.getDataInicio().after(certificadoAtual.getDataInicio())
													|| cer2.getDataTermino().before(certificadoAtual.getDataTermino())) {
												// Certificado sequencial possui abrangência menor do que a entidade controlada
												resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_DESANINHADO));
												possuiIncoerencia = true;
											}
										}
										// Verifica se o certificado está expirado ou ainda não está valido pela data atual.
										if (!possuiIncoerencia)
											certificadoAtual.isValido(dataAtual);
									} catch (ExcecaoCertificadoExpirado e) {
										resultado.addStatusCertificado(certificadoAtual,
												new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_EXPIRADO));
										possuiIncoerencia = true;
									} catch (ExcecaoCertificadoAindaNaoValido e) {
										resultado.addStatusCertificado(certificadoAtual,
												new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_AINDA_NAO_VALIDO));
										possuiIncoerencia = true;
									} catch (ExcecaoCertificadoInvalido e) {
										e.printStackTrace();
										resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_INVALIDO));
										possuiIncoerencia = true;
									}

									// Terceira verificação: Revogação.
									if (!possuiIncoerencia) {
										if (certificadoAtual.isAutoAssinado()) {
											resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_VALIDO));
										} else {
											if (validaRevogacao) {
												X509LCR lcr;
												if ((lcr = buscarLCR(certificadoAtual, dataAtual)) == null) {
													resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.ESTADO_REVOGACAO_INDEFINIDO));
													possuiIncoerencia = true;
												} else {
													try {
														lcr.isValida(dataAtual, certificadoAtual.getDataTermino());
														this.getLCRs().add(lcr);
														if (lcr.isRevogado(certificadoAtual, dataAtual)) {
															resultado.addStatusCertificado(certificadoAtual,
																	new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_REVOGADO));
															possuiIncoerencia = true;
														} else {
															resultado.addStatusCertificado(certificadoAtual,
																	new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_VALIDO));
														}
													} catch (Exception e) {
														resultado.addStatusCertificado(certificadoAtual,
																new StatusCertificado(StatusCertificadoEnum.ESTADO_REVOGACAO_INDEFINIDO));
														possuiIncoerencia = true;
													}

												}
											} else {
												// Caso validaRevogacao seja falso, não é necessário testar a revogação dos
												// certificados.
												resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_VALIDO));
											}
										}
									}
								} catch (ExcecaoCertificadoPropositoInvalido e) {
									resultado.addStatusCertificado(certificadoAtual, new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_PROPOSITO_INVALIDO));
									possuiIncoerencia = true;
								}
							}
						} catch (ExcecaoExtensaoInexistente e) {
							resultado.addStatusCertificado(certificadoAtual,
									new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_SEM_CAMPO_ICP_BRASIL));
						}
					}
				} // for
			}
		}
		// Se o certificado for inválido, nenhuma verificação posterior será feita.
		return resultado;
	}

	/**
	 * Método auxiliar usado para buscar uma LCR para um certificado. Levando em
	 * conta o tipo de fornecimento de LCRs, este método utiliza os Baixadores
	 * ou as LCRs providas pelo usuário para obter uma LCR que pode atestar a
	 * situação de revogação do certificado.
	 * 
	 * @param certificado
	 *            Certificado cujo status de revogação será avaliado.
	 * @return Uma LCR válida capaz de determinar a situação de revogação do
	 *         certificado. Caso não de possa obter uma LCR válida, este metodo
	 *         retorna nulo.
	 */
	private X509LCR buscarLCR(X509Certificado certificado, Date dataAtual) {
		X509LCR lcr = null;
		if (usaBaixador) {
			List<?> lcrsDoCertificado;
			if ((lcrsDoCertificado = certificado.getPontosDeDistribuicaoLCR()) != null
					&& !lcrsDoCertificado.isEmpty()) {
				try {
					lcr = baixador.baixarLCR(certificado.getURLsPontosDeDistribuicaoLCR());
					if (lcr != null && !isAssinadaPelaAutoridade(lcr, certificado)) {
						lcr = null;
					}
				} catch (Exception e) {
					// Não é necessário fazer o tratamento de exceção já que
					// neste ponto o mais importante é garantir o fluxo de
					// execução, de forma que o código não quebre em tentativas
					// de verificação de cadeias revogadas. Não pegar a exceção
					// faria com que o VerificadorCadeia ficasse inoperável
					// quando uma das verificações fosse bloqueada pela
					// revogação ou por outro motivo.
				}
			}
		} else {
			if (lcrsFornecidas != null) {
				for (X509LCR listaLCR : lcrsFornecidas) {
					try {
						listaLCR.isValida(dataAtual, certificado.getDataTermino());

						if (listaLCR.getChaveDaAutoridade() != null && (certificado.getChaveDaAutoridade() != null)) {
							if (listaLCR.getChaveDaAutoridade().equals(certificado.getChaveDaAutoridade())
									&& isAssinadaPelaAutoridade(listaLCR, certificado)) {
								lcr = listaLCR;
							}
						} else {
							X509Certificado autoridade = null;
							for (X509Certificado emissor : this.cadeia) {

								String chaveEmissora;
								if (certificado.isAutoAssinado()) {
									chaveEmissora = certificado.getChaveDeEntidade();
								} else {
									chaveEmissora = certificado.getChaveDaAutoridade();
								}
								if (chaveEmissora.equals(emissor.getChaveDeEntidade())) {
									autoridade = emissor;
								}
							}
							try {
								listaLCR.getX509crl().verify(autoridade.getX509Certificate().getPublicKey());
								lcr = listaLCR;
							} catch (Exception e) {
								// LCR não assinada pela autoridade: mantém a LCR já encontrada.
							}

						}
					} catch (Exception e) {
						// Exceções com LCRs não são esperadas neste ponto, mas
						// seu tratamento não é necessário porque o looping já
						// garante a iteração até que todas as LCR disponíveis
						// tenham sido avaliadas.
					}
				}
			}
		}
		return lcr;
	}

	private boolean isAssinadaPelaAutoridade(X509LCR lcr, X509Certificado certificado) {
		if (this.cadeia == null)
			return false;
		for (int i = 0; i < this.cadeia.size() - 1; i++) {
			if (this.cadeia.get(i) == certificado) {
				try {
					lcr.getX509crl().verify(this.cadeia.get(i + 1).getX509Certificate().getPublicKey());
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		}
		return false;
	}

	public boolean isValidaRevogacao() {
		return validaRevogacao;
	}

	public void setValidaRevogacao(boolean validaRevogacao) {
		this.validaRevogacao = validaRevogacao;
	}

	/**
	 * Obtem a cadeia de certificados de autoridades certificadoras que emitiram um certificado, a partir do repositório de certificados definido para o gerenciador.
	 * @param entidadeFinal Certificado cuja cadeia está sendo solicitada.
	 * @return Lista de certificados das autoridades que compõem a cadeia do certificado. 
	 * @throws ExcecaoCadeia Caso não seja possível montar uma cadeia para a entidade final.
	 */
	
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado entidadeFinal) throws ExcecaoCadeia {
		return this.gerenciadorCadeiaCertificacao.getCadeiaCertificado(entidadeFinal);
	}

	public void resetCertificados() {
		this.gerenciadorCadeiaCertificacao.limparCertificados();
	}

}
