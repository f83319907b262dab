// Stand-in for the client library multiserver, which can't be had: the licence and sign-in
// check of a cloud bridge behind Settings' "probar" button. There is no bridge here, so it
// always refuses; there is no key and no way past it.
package multiserver;

public class URLConsumerBridge {

    public String doLogin(String user, String password) throws Exception {
        throw new Exception("Bridge no disponible: licencia o usuario rechazados");
    }
}
