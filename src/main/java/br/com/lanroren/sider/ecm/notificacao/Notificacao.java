package br.com.lanroren.sider.ecm.notificacao;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;

/**
 * Classe de modelo da notificacao.
 * 
 */
public class Notificacao extends EcmEntity{
	
	/** Numero serial da classe. */
	private static final long serialVersionUID = 2379125996118484369L;
	
	/** tipo de nofificacao CHECKIN. **/
	public static final String CHECKIN = "LIBERADO";
	
	/** tipo de nofificacao CHECKOUT. **/
	public static final String CHECKOUT = "OCUPADO";
	
	/** tipo de nofificacao desfazer bloqueio. **/
	public static final String UNDO_CHECKOUT = "DESOCUPADO";
	
	
	/** Codigo do nofificacaoPk. */
	private NotificacaoPK notificacaoPK = new NotificacaoPK();

	/** Tipo da notificacao (I, O ou A). **/
	private String flNotificacao;
	
	/** Indica se notifica no checkin (S/N). **/
	private String emCheckin;
	
	/** Indica se notifica no checkout (S/N). **/
	private String emCheckout;

	/** Usuario da notificacao. **/
	private Usuarioecm usuario = new Usuarioecm();

	/**
	 * @return the nofificacaoPK
	 */
	public NotificacaoPK getNotificacaoPK() {
		return notificacaoPK;
	}

	/**
	 * @param notificacaoPK the nofificacaoPK to set
	 */
	public void setNotificacaoPK(NotificacaoPK notificacaoPK) {
		this.notificacaoPK = notificacaoPK;
	}

	@Override
	public EcmEntityPK getPK() {
		return notificacaoPK;
	}

	@Override
	public Reference getReference() {
		 // Same NotificacaoPK instance as getPK.
		 return getNotificacaoPK();
	}
	
	/**
	 * Retorna a entidade `Usuario`.
	 * 
	 * @return Usuario
	 */
	public Usuarioecm getUsuario() {
		return usuario;
	}

	/**
	 * Seta a entidade `Usuario`.
	 * 
	 * @param usuario: novo valor.
	 */
	public void setUsuario(Usuarioecm usuario) {
		// Accepts null; before any call the field holds a fresh Usuarioecm.
		this.usuario = usuario;
	}

	/**
	 * @return the flNotificacao
	 */
	public String getFlNotificacao() {
		return flNotificacao;
	}

	/**
	 * Seta o tipo da notificacao e atualiza emCheckin e emCheckout.
	 * 
	 * @param flNotificacao the flNotificacao to set
	 */
	public void setFlNotificacao(String flNotificacao) {
		// Derives both S/N flags from the type: "I" gives checkin S and checkout N, "O" gives N
		// and S, "A" gives S and S. Any other value, including null or lowercase, gives N and N.
		// The comparisons are case-sensitive, and equals on the literal never throws on null.
		setEmCheckin("I".equals(flNotificacao) || "A".equals(flNotificacao) ? "S" : "N");
		setEmCheckout("O".equals(flNotificacao) || "A".equals(flNotificacao) ? "S" : "N");
		// The flags are written before the type. Calling setEmCheckin or setEmCheckout afterwards
		// can leave them out of step with flNotificacao.
		this.flNotificacao = flNotificacao;
	}

	/**
	 * @return the emCheckin
	 */
	public String getEmCheckin() {
		return emCheckin;
	}

	/**
	 * @param emCheckin the emCheckin to set
	 */
	public void setEmCheckin(String emCheckin) {
		this.emCheckin = emCheckin;
	}

	/**
	 * @return the emCheckout
	 */
	public String getEmCheckout() {
		return emCheckout;
	}

	/**
	 * @param emCheckout the emCheckout to set
	 */
	public void setEmCheckout(String emCheckout) {
		this.emCheckout = emCheckout;
	}

}
