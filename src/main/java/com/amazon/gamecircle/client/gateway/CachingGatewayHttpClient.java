/*
 * Adds a response cache to the plain gateway client, keyed by a caller-chosen string and governed
 * by two ages: a soft TTL and a hard TTL. executeWithCache classifies the cached entry by age. It
 * then either returns the cached content as a 200 response, returns it while a background fetch on
 * the executor refreshes it, or fetches on the calling thread. The fetch registers an
 * InFlightRequest in a shared synchronized set while it runs, so later soft-expiry hits for the
 * same key can skip submitting another fetch. Successful 200 bodies are written back to the cache.
 */
package com.amazon.gamecircle.client.gateway;

import android.util.Log;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.GameCircleLogger;
import com.amazon.gamecircle.client.cache.GameCircleCache;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

public class CachingGatewayHttpClient extends GatewayHttpClient {
	private static final String TAG = CachingGatewayHttpClient.class
			.getSimpleName();

	/**
	 * Keys whose fetch is currently running. Equality uses only the key, so contains with a
	 * freshly created InFlightRequest matches regardless of createdAt. The set is synchronized
	 * because caller threads and executor threads add and remove entries concurrently.
	 */
	private final Set<InFlightRequest> requests;
	private final GameCircleCache cache;
	private final ExecutorService executor;

	public CachingGatewayHttpClient(HttpClient httpClient,
			GameCircleCache cache, ExecutorService executor) {
		super(httpClient);

		this.requests = Collections
				.synchronizedSet(new HashSet<InFlightRequest>());
		this.cache = cache;
		this.executor = executor;
	}

	public GatewayResponse executeWithCache(
			final GatewayRequestBase request, final String key,
			final long softTtlMillis, final long ttlMillis)
			throws AuthorizationException, ConnectionException,
			GatewayException {

		// Shared by the synchronous and background paths. It removes its InFlightRequest on every
		// exit: in each catch block when the request fails before a response, and in the finally
		// block once a response exists.
		final Callable<GatewayResponse> fetchCallable = new Callable<GatewayClient.GatewayResponse>() {
			@Override
			public GatewayResponse call() throws Exception {
				final InFlightRequest r = InFlightRequest.create(key);
				requests.add(r);
				HttpResponse response;
				try {
					request.prepare();
					GameCircleLogger.trace("http-request; url=%s, params=%s",
							request.getHttpRequestBase().getURI(),
							request.getParams());
					response = httpClient.execute(request.getHttpRequestBase());
				} catch (IOException ioe) {
					abortRequest(request);
					requests.remove(r);
					throw new ConnectionException(ioe);
				} catch (GatewayRequestBase.DeviceNotRegisteredException dnre) {
					abortRequest(request);
					requests.remove(r);
					throw new AuthorizationException(dnre);
				} catch (Exception e) {
					abortRequest(request);
					requests.remove(r);
					throw new GatewayException(e);
				}

				try {
					GameCircleLogger.trace("Executed: %s", request
							.getHttpRequestBase().getURI());
					GatewayResponse responseResult = responseToText(response);
					// Only 200 bodies are cached. Other statuses that get this far are returned to
					// the caller and leave the existing entry untouched.
					if (responseResult.getStatusCode() == HttpStatus.SC_OK) {
						cache.putResponse(key, responseResult.getContent());
					}
					return responseResult;
				} catch (IOException e) {
					// The body could not be read, so the stream is closed before the failure is
					// reported.
					consumeResponseQuietly(response);
					throw new GatewayException("General IO Exception");
				} finally {
					requests.remove(r);
				}
			}
		};

		final GameCircleCache.CacheEntry<String> entry = cache.getResponse(key);
		// For example, with softTtl 60000 and ttl 300000, an entry 120000 ms old is NEEDS_REFRESH
		// and one 300000 ms old is EXPIRED.
		final CacheState state = evalCacheState(entry, softTtlMillis, ttlMillis);

		GameCircleLogger.trace("executeWithCache; key=%s, cache-state=%s", key,
				state.toString());

		switch (state) {
		case VALID:
			return createGatewayResponse(entry);

		case NEEDS_REFRESH:
			// A background fetch is submitted only when none for this key is running. Either way
			// the caller gets the stale entry at once.
			if (requests.contains(InFlightRequest.create(key)) == false) {
				executor.submit(fetchCallable);
			}

			// return cached response immediately.
			return createGatewayResponse(entry);
		case EXPIRED:
		case MISSING:
			// wait for a brand new result
			try {
				// The fetch runs on the calling thread, so the caller blocks and receives its
				// declared exceptions directly.
				return fetchCallable.call();
			} catch (Exception e1) {
				if (e1 instanceof AuthorizationException) {
					throw (AuthorizationException) e1;
				} else if (e1 instanceof ConnectionException) {
					throw (ConnectionException) e1;
				} else if (e1 instanceof GatewayException) {
					throw (GatewayException) e1;
				} else {
					// Only exceptions outside the three declared types get here. Control then
					// falls through to the background refresh below.
					Log.wtf(TAG, "caught unhalded exception", e1);
				}
			}
			// on an unexpected exception, refresh in the background and
			// return the cached entry
			if (requests.contains(InFlightRequest.create(key)) == false) {
				executor.submit(fetchCallable);
			}
			return createGatewayResponse(entry);
		default:
			return null;
		}
	}

	/**
	 * Builds a 200 response from cached content. The status is fixed at 200 because this class
	 * only stores bodies that came back with 200.
	 */
	private static GatewayResponse createGatewayResponse(
			GameCircleCache.CacheEntry<String> entry) {
		GatewayResponse response = new GatewayResponse();
		response.setStatusCode(HttpStatus.SC_OK);
		response.setContent(entry.value);
		return response;
	}

	/**
	 * Classifies by age in milliseconds with inclusive boundaries: an age equal to ttlMillis is
	 * EXPIRED, and an age equal to softTtlMillis is NEEDS_REFRESH. The ttl check runs first, so a
	 * softTtl at or above ttl never yields NEEDS_REFRESH.
	 */
	private static CacheState evalCacheState(GameCircleCache.CacheEntry entry,
			long softTtlMillis, long ttlMillis) {
		CacheState state;
		if (entry == null || entry.isPresent == false) {
			state = CacheState.MISSING;
		} else {
			long age = System.currentTimeMillis() - entry.updatedAt;
			if (age >= ttlMillis) {
				state = CacheState.EXPIRED;
			} else if (age >= softTtlMillis) {
				state = CacheState.NEEDS_REFRESH;
			} else {
				state = CacheState.VALID;
			}
		}
		return state;
	}

	/**
	 * Marks a running fetch. createdAt appears only in toString; hashCode and equals look at the
	 * key alone.
	 */
	private static class InFlightRequest
	{
		public final String key;
		public final long createdAt;

		public InFlightRequest(String key, long createdAt) {
			this.key = key;
			this.createdAt = createdAt;
		}

		public static InFlightRequest create(String key) {
			return new InFlightRequest(key, System.currentTimeMillis());
		}

		public int hashCode() {
			int prime = 31;
			int result = 1;
			// A null key contributes 0, giving a hash of 31.
			result = prime * result + (this.key == null ? 0 : this.key.hashCode());
			return result;
		}

		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			InFlightRequest other = (InFlightRequest) obj;
			if (this.key == null) {
				if (other.key != null)
					return false;
			}
			else if (!this.key.equals(other.key))
				return false;
			return true;
		}

		public String toString() {
			return "InFlightRequest [key=" + this.key + ", createdAt="
					+ this.createdAt + "]";
		}
	}

	private enum CacheState {
		VALID, NEEDS_REFRESH, EXPIRED, MISSING;
	}
}
