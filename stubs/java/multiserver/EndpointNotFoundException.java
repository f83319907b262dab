// Stand-in for the client library multiserver, which can't be had: thrown by rmi_client.get86()
// when the server answers 404, meaning it has the 86 (out of stock) endpoint turned off.
package multiserver;

public class EndpointNotFoundException extends Exception {

    public EndpointNotFoundException(String mensaje) {
        super(mensaje);
    }
}
