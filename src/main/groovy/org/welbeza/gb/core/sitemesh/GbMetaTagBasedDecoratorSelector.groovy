/*
 * Chooses SiteMesh decorators from a page's layout meta tag, which may list several
 * comma-separated names. When Thymeleaf is switched off in configuration, each name becomes a view
 * path built from the MVC view prefix, a layouts folder and the view suffix; otherwise the names
 * pass through unchanged. Pages without the tag fall back to the parent selector.
 */
package org.welbeza.gb.core.sitemesh

import org.sitemesh.config.MetaTagBasedDecoratorSelector
import org.sitemesh.content.Content
import org.sitemesh.webapp.WebAppContext
import org.welbeza.gb.core.GbSpringUtils

class GbMetaTagBasedDecoratorSelector extends MetaTagBasedDecoratorSelector<WebAppContext> {
    @Override
    String[] selectDecoratorPaths(Content content, WebAppContext siteMeshContext) throws IOException {
        String decorator = content.getExtractedProperties().getChild("meta").getChild("layout").getValue()
        if (decorator != null) {
            String[] contents = decorator.split(/\s*,\s*/)
            // Only the trimmed text false, in any letter case, triggers the rewrite below; a
            // missing setting leaves names as they are.
            String thymeleafEnabled = GbSpringUtils.getConfiginfo("spring.thymeleaf.enabled")?.trim()
            String viewPrefix = GbSpringUtils.getConfiginfo("spring.mvc.view.prefix")?.trim()
            String viewSuffix = GbSpringUtils.getConfiginfo("spring.mvc.view.suffix")?.trim()
            // without thymeleaf, layout names are turned into full jsp view paths
            if (thymeleafEnabled?.toLowerCase() == "false") {
                for (int i = 0; i < contents.length; i++) {
                    // For example, prefix /WEB-INF/views/, suffix .jsp and name main give
                    // /WEB-INF/views/layouts/main.jsp.
                    contents[i] = "${viewPrefix}layouts/${contents[i]}${viewSuffix}"
                }
            }
            return contents
        }
        return super.selectDecoratorPaths(content, siteMeshContext)
    }
}
