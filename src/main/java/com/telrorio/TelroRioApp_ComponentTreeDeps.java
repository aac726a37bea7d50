/*
 * Empty marker class that declares no members and holds no state.
 */
package com.telrorio;

public final class TelroRioApp_ComponentTreeDeps {
}
