/*
 * Declares a single factory call that builds an ad controller from a request context.
 */
package app.ads.factory;

import adrequest.AdRequestContext;

public interface AdFactory {
    AdController create(AdRequestContext context);
}
