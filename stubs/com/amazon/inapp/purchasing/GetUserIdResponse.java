// Stand-in for the Amazon in-app purchasing SDK's GetUserIdResponse, written from its callers.
package com.amazon.inapp.purchasing;

public final class GetUserIdResponse {
    /** Outcome of a user id request. */
    public enum GetUserIdRequestStatus {
        SUCCESSFUL, FAILED
    }

    private final String requestId;
    private final GetUserIdRequestStatus status;
    private final String userId;

    public GetUserIdResponse(String requestId, GetUserIdRequestStatus status, String userId) {
        this.requestId = requestId;
        this.status = status;
        this.userId = userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public GetUserIdRequestStatus getUserIdRequestStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }
}
