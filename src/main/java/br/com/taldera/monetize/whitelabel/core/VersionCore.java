package br.com.taldera.monetize.whitelabel.core;

import android.content.Context;

/**
 * Classe para definir as versoes do core.
 */
public class VersionCore {
    /**
     * Retorna o nome da versão do core
     * @param context o contexto (não utilizado)
     * @return the version name
     */
    public String getVersionName(Context context) {
        // Must match the text shown by EnvironmentActivity.setCoreVersion.
        return "2.7.8";
    }

    /**
     * Retorna o código da versão do core
     * @param context o contexto (não utilizado)
     * @return the version code
     */
    public int getVersionCode(Context context) {
        // Encodes 2.7.8 as 2*10000 + 7*100 + 8 = 20708.
        return 20708;
    }
}
