/*
 * Stand-in for the Google API client's client builder (a renamed internal, not served); the kind
 * names the API it builds for and nothing here builds a client.
 */
package builders

class ClientBuilder(val kind: Int)
