/*
 * Groups three sets of Autpastausr, Autpastasetor and Autpastafuncao entries for one folder.
 */
package com.lanroren.gdoc.dto;

import br.com.lanroren.sider.ecm.autpastafuncao.Autpastafuncao;
import br.com.lanroren.sider.ecm.autpastasetor.Autpastasetor;
import br.com.lanroren.sider.ecm.autpastausr.Autpastausr;

import java.util.Set;

public class PermissoesPastaDTO {

    /**
     * Each set starts null. The setters store the caller's set itself, so later changes to that
     * set show through the getters.
     */
    private Set<Autpastausr> autpastausr;

    private Set<Autpastasetor> autpastasetor;

    private Set<Autpastafuncao> autpastafuncao;

    public Set<Autpastausr> getAutpastausr() {
        return autpastausr;
    }

    public void setAutpastausr(Set<Autpastausr> autpastausr) {
        this.autpastausr = autpastausr;
    }

    public Set<Autpastasetor> getAutpastasetor() {
        return autpastasetor;
    }

    public void setAutpastasetor(Set<Autpastasetor> autpastasetor) {
        this.autpastasetor = autpastasetor;
    }

    public Set<Autpastafuncao> getAutpastafuncao() {
        return autpastafuncao;
    }

    public void setAutpastafuncao(Set<Autpastafuncao> autpastafuncao) {
        this.autpastafuncao = autpastafuncao;
    }
}
