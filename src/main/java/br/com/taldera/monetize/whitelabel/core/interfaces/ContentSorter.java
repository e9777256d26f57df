package br.com.taldera.monetize.whitelabel.core.interfaces;

import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;

import java.util.List;

/**
 * Designer que define o padrao de ordenacao de um conteudo.
 *
 */
public interface ContentSorter {

    /**
     * Ordenacao dos contents baseados no tipo de content.
     * @param contents
     * @return
     */
    List<Content> sort(List<Content> contents);
}
