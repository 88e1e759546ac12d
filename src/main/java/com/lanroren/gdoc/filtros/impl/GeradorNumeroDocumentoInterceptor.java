/*
 * Builds the formatted document number after a save is committed, when the content has both an
 * organ-sector code and an expedient type. It loads the Documento through the current Hibernate
 * session and takes a sequence number keyed by organ, creation year and expedient type. It then
 * reads the two acronyms with native SQL and sets the number on the managed entity.
 */
package com.lanroren.gdoc.filtros.impl;

import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.util.DateUtils;

import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.filtros.ContextoInterceptor;
import com.lanroren.gdoc.filtros.EfetivarGravacaoDocumentoInterceptor;

import java.util.LinkedHashMap;

import org.hibernate.Query;

/*
 * Gera o numero formatado do documento com as siglas do orgao e do tipo de expediente,
 * o numero sequencial e o ano.
 */
public class GeradorNumeroDocumentoInterceptor implements EfetivarGravacaoDocumentoInterceptor {

    @Override
    public void depoisEfetivarGravacao(ContextoInterceptor contexto) {

        Integer cdOrgaosetor = contexto.getConteudoDocumento().getCdOrgaosetor();
        Integer cdTipoExpediente = contexto.getConteudoDocumento().getCdTipoExpediente();

        if (cdOrgaosetor != null && cdTipoExpediente != null) {

            // recupera o sequencial do tipo de expediente
            HibernatePersistenceProvider pp = (HibernatePersistenceProvider) contexto.getPersistenceProvider();
            Long cdDocumento = contexto.getConteudoDocumento().getCdDocumento();
            // The Documento comes from the session itself, so the number set at the end is not
            // merged explicitly; it is written when that session flushes.
            Documento documento = (Documento) pp.getCurrentSession().get(Documento.class, cdDocumento);

            int ano;

            // A missing Documento or creation date fails inside this try and surfaces as
            // GerenciadorRepositorioException.
            try {
                ano = DateUtils.getYear(documento.getDtCriacao());
            } catch (Exception e) {
                throw new GerenciadorRepositorioException(e);
            }

            // The LinkedHashMap hands the keys to the ECPAPROCESSO generator in insertion order,
            // with nuExpediente as null.
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("cdOrgaosetor", cdOrgaosetor);
            map.put("nuAno", ano);
            map.put("cdTipoExpediente", cdTipoExpediente);
            map.put("nuExpediente", null);

            Long sequencial = contexto.getPersistenceProvider().getSequenceProvider().generate(map, "ECPAPROCESSO");

            Query query = pp.getCurrentSession().createSQLQuery("Select sgOrgaosetor From ecpaOrgaosetor where cdOrgaosetor = :cdos");
            query.setParameter("cdos", cdOrgaosetor);
            String sgOrgaosetor = (String) query.uniqueResult();

            query = pp.getCurrentSession().createSQLQuery("Select sgTipoExpediente From ecpaTipoExpediente where cdTipoExpediente = :cdTipoExpediente");
            query.setParameter("cdTipoExpediente", cdTipoExpediente);
            String sgTipoExpediente = query.uniqueResult().toString();

            // With acronyms SEC and OF, sequence 7 and creation year Y, the result is "SEC OF
            // 7/Y". String.valueOf gives "null" when no organ row matches, while the type acronym
            // needs a matching row.
            String nuDocumentoFormat = new StringBuilder(String.valueOf(sgOrgaosetor)).append(" ").append(sgTipoExpediente)
                    .append(" ").append(sequencial).append("/").append(ano).toString();

            documento.setNuDocumentoFormat(nuDocumentoFormat);
        }
    }
}
