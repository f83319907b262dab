// Stand-in for the client library multiserver, which can't be had: the type the app holds
// REST in (URLConsumer www = new REST()).
package multiserver;

public interface URLConsumer {

    String httpGet(String url) throws Exception;
}
