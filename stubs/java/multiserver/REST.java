// Stand-in for the client library multiserver, which can't be had: a plain HTTP GET of a full
// URL (rmi_client.remoteHost + "v1/..."), returning the body as the server sent it.
package multiserver;

import java.io.IOException;

public class REST implements URLConsumer {

    /**
     * Throws IOException when the server can't be reached, answers 426 (app version below the
     * server's minimum) or answers with a status other than 2xx.
     */
    @Override
    public String httpGet(String url) throws IOException {
        rmi_client.Respuesta r = rmi_client.pedir("GET", url, null, null, 0);
        if (r.codigo / 100 != 2) {
            throw new IOException("HTTP " + r.codigo + ": " + r.texto);
        }
        return r.texto;
    }
}
