/*
 * Runs a MockWebServer whose replies come from a route table keyed by method and path, and points
 * the app at it through the telrorio.server system property. Tests register replies with on, the
 * dispatcher records each request before answering it, and requests filters that record by route.
 * signIn uses these to log in through the UI with a scripted token.
 */
package com.telrorio

import com.squareup.moshi.Types
import com.telrorio.data.model.Contact
import com.telrorio.di.AppModule
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** A server the test controls, answering "METHOD /path" routes; the app is pointed at it. */
class FakeServer : Dispatcher() {
    private val routes = mutableMapOf<String, MockResponse>()
    /**
     * A copy-on-write list because dispatch runs on the server's threads while the test thread
     * reads the list.
     */
    val received = CopyOnWriteArrayList<RecordedRequest>()
    val server = MockWebServer().also { it.dispatcher = this; it.start() }

    init {
        // Set in init, so the property holds this server's URL as soon as a FakeServer is
        // constructed.
        System.setProperty("telrorio.server", server.url("/").toString())
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        received += request
        // Unscripted routes get 404; the path includes any query string, so a route must match it
        // exactly.
        return routes["${request.method} ${request.path}"] ?: MockResponse().setResponseCode(404)
    }

    fun on(route: String, code: Int = 200, body: String = "") {
        // Calling on again for the same route replaces the earlier reply, and every reply carries
        // a JSON content type, even one with an empty body.
        routes[route] = MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)
    }

    fun requests(route: String) = received.filter { "${it.method} ${it.path}" == route }

    companion object {
        private val moshi = AppModule.provideMoshi()
        fun json(contact: Contact): String = moshi.adapter(Contact::class.java).toJson(contact)
        fun json(contacts: List<Contact>): String =
            moshi.adapter<List<Contact>>(Types.newParameterizedType(List::class.java, Contact::class.java)).toJson(contacts)
    }
}

/** Signs in through the app's own sign-in screen, as a user would. */
fun signIn(ui: Ui, server: FakeServer) {
    server.on("POST /auth/login", body = """{"access_token":"tok-1","token_type":"bearer"}""")
    ui.waitFor { it.has("Sign in") }
    ui.type("Email", "ann@example.com")
    ui.type("Password", "secret")
    ui.click("Sign in")
    ui.waitFor { it.has("Contacts") }
}
