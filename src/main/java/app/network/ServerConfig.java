/*
 * An empty settings class that declares no fields or methods.
 */
package app.network;

public class ServerConfig {
}
