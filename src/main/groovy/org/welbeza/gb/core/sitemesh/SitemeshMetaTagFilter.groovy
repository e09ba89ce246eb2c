/*
 * Configures SiteMesh to leave paths under /layout/ undecorated and to choose decorators with the
 * meta-tag selector that turns layout names into view paths.
 */
package org.welbeza.gb.core.sitemesh

import org.sitemesh.builder.SiteMeshFilterBuilder
import org.sitemesh.config.ConfigurableSiteMeshFilter

import javax.servlet.FilterChain
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletResponse
import javax.servlet.http.HttpServletResponseWrapper

class SitemeshMetaTagFilter extends ConfigurableSiteMeshFilter {
    @Override
    protected void applyCustomConfiguration(SiteMeshFilterBuilder builder) {
        builder.addExcludedPath("/layout/**")
        builder.setCustomDecoratorSelector(new GbMetaTagBasedDecoratorSelector())
    }

    /**
     * SiteMesh 3.0.1 passes setContentLengthLong through to the response, so a decorated page
     * would be sent with the length of the undecorated one; the container works the length out.
     */
    @Override
    void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) {
        super.doFilter(request, new HttpServletResponseWrapper((HttpServletResponse) response) {
            @Override
            void setContentLengthLong(long length) {
            }
        }, chain)
    }
}
