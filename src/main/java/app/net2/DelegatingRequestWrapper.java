/*
 * Chains request rewriting: each of the three rewrite hooks first runs the inherited handling,
 * then passes the result to the delegate, so the delegate sees the already processed request.
 * Pattern and target URI are answered by the delegate alone.
 */
package app.net2;

import android.net.Uri;

import okhttp3.Request;

public class DelegatingRequestWrapper extends TargetUriRewriter {

    public TargetUriRewriter delegate;

    public DelegatingRequestWrapper(TargetUriRewriter delegate){
        super();
        this.delegate = delegate;
    }

    @Override
    public Request rewrite(Request request) {
        request = super.rewrite(request);
        return delegate.rewrite(request);
    }
    @Override
    public Request passThrough(Request request){
        request = super.passThrough(request);
        return delegate.passThrough(request);
    }
    @Override
    public Request passThroughEmpty(Request request){
        request = super.passThroughEmpty(request);
        return delegate.passThroughEmpty(request);
    }

    /**
     * Also resets the inherited pattern field to null, since pattern lookups here go to the new
     * delegate.
     */
    public void setDelegate(TargetUriRewriter delegate){
        this.delegate = delegate;
        this.pattern = null;
    }

    @Override
    public String getPattern() {
        return delegate.getPattern();
    }

    @Override
    public Uri getTargetUri() {
        return delegate.getTargetUri();
    }
}
