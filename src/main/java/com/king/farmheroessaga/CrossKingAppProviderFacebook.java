/*
 * Empty subclass: all behavior comes unchanged from CrossKingAppProvider.
 */
package com.king.farmheroessaga;

import com.king.core.CrossKingAppProvider;

public class CrossKingAppProviderFacebook extends CrossKingAppProvider {
	
}
