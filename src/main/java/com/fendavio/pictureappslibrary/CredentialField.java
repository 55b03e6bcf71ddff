/*
 * Names the four credential inputs, including one for password recovery.
 */
package com.fendavio.pictureappslibrary;

enum CredentialField {
	USERNAME, EMAIL, PASSWORD, RECOVER_PASSWORD
}
