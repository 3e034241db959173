package com.syvemex.app.ui;

import com.syvemex.app.content.ContentRepository;

import java.util.concurrent.Callable;

/**
 * Loads one kind of content. The argument is passed unchanged to the chosen fetch.
 */
final public class ContentRepositoryCallable implements Callable {
    public final int kind;
    public final ContentRepository repository;
    public final String argument;

    public ContentRepositoryCallable(ContentRepository contentRepository, String string, int n) {
        this.kind = n;
        this.repository = contentRepository;
        this.argument = string;
    }

    @Override
    final public Object call() {
        // Kind 0 is live, 1 is upcoming and 2 is results. Any other value fetches sports, so an
        // unknown kind still returns data instead of failing.
        switch (this.kind) {
            default: {
                return HomeFragment.fetchSports(this.repository, this.argument);
            }
            case 2: {
                return HomeFragment.fetchResultsPage(this.repository, this.argument);
            }
            case 1: {
                return HomeFragment.fetchUpcomingPage(this.repository, this.argument);
            }
            case 0: 
        }
        return HomeFragment.fetchLivePage(this.repository, this.argument);
    }
}
