package org.welbeza.gb.book

import org.welbeza.gb.core.annotation.GbBootstrap

/** A startup bean of the tests: GbStartupRunner calls init once the application has started. */
@GbBootstrap
class BookBootstrap {
    static List<String> titlesAtStart

    void init() {
        new Book(title: 'Started').save(flush: true)
        titlesAtStart = Book.list()*.title
    }
}
