/*
 * Drives the sign-in and registration screens of MainActivity against a FakeServer and checks both
 * the UI and the requests sent. Each test scripts the server's answers with on before acting, then
 * reads the recorded requests with requests. The first two tests make a call fail and then
 * succeed, so they check both the error text shown and the later success. The third checks that a
 * saved token skips the sign-in screen.
 */
package com.telrorio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val server = FakeServer()
    /**
     * Declared after server, so FakeServer has already set the telrorio.server property when the
     * activity is built.
     */
    private val ui = Ui(Robolectric.buildActivity(MainActivity::class.java).setup().get())

    @Test
    fun signInShowsWrongPasswordThenSavesTokenAndOpensHome() {
        server.on("GET /contacts", body = "[]")
        server.on("POST /auth/login", 401, """{"detail":"Invalid email or password"}""")
        ui.waitFor { it.has("Sign in") }
        ui.type("Email", "ann@example.com")
        ui.type("Password", "wrong")
        ui.click("Sign in")
        ui.waitFor { it.has("Invalid email or password") }

        signIn(ui, server)
        // last picks the login body from the successful attempt made by signIn, not from the
        // failed one before it.
        val body = server.requests("POST /auth/login").last().body.readUtf8()
        assertEquals("""{"email":"ann@example.com","password":"secret"}""", body)
        ui.waitFor { server.requests("GET /contacts").isNotEmpty() }
        assertEquals("Bearer tok-1", server.requests("GET /contacts").last().getHeader("Authorization"))
    }

    @Test
    fun registrationShowsTakenEmailThenOpensHome() {
        server.on("GET /contacts", body = "[]")
        server.on("POST /auth/register", 409, """{"detail":"Account already exists"}""")
        ui.waitFor { it.has("No account? Create one") }
        ui.click("No account? Create one")
        ui.type("Name", "Ann Lee")
        ui.type("Email", "ann@example.com")
        ui.type("Password", "secret")
        ui.click("Create account")
        ui.waitFor { it.has("Account already exists") }

        // Scripting the route again replaces the 409 answer, so the second tap of Create account
        // receives a token.
        server.on("POST /auth/register", 201, """{"access_token":"tok-2","token_type":"bearer"}""")
        ui.click("Create account")
        ui.waitFor { it.has("Contacts") }
        val body = server.requests("POST /auth/register").last().body.readUtf8()
        assertEquals("""{"email":"ann@example.com","password":"secret","name":"Ann Lee"}""", body)
    }

    @Test
    fun savedTokenOpensHomeOnNextStart() {
        server.on("GET /contacts", body = "[]")
        signIn(ui, server)
        val again = Ui(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        again.waitFor { it.has("Contacts") }
        assertTrue(!again.has("Sign in"))
        // A single login request in total shows that the second activity used the stored token
        // instead of signing in again.
        assertEquals(1, server.requests("POST /auth/login").size)
    }
}
