/*
 * Configures SiteMesh to leave paths under /layout/ undecorated and to choose decorators with the
 * meta-tag selector that turns layout names into view paths.
 */
package org.welbeza.gb.core.sitemesh

import org.sitemesh.DecoratorSelector
import org.sitemesh.builder.SiteMeshFilterBuilder
import org.sitemesh.config.ConfigurableSiteMeshFilter

class SitemeshMetaTagFilter extends ConfigurableSiteMeshFilter {
    @Override
    protected void applyCustomConfiguration(SiteMeshFilterBuilder builder) {
        DecoratorSelector defaultDecoratorSelector = builder.getDecoratorSelector()
        builder.addExcludedPath("/layout/**")
        builder.setCustomDecoratorSelector(new GbMetaTagBasedDecoratorSelector())
    }
}
