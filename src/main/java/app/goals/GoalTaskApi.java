/*
 * Client for the "run" v1 API module that sends goal-list, install and task-list calls. Each
 * public method names an endpoint and passes an id to a private helper. That id is a scenario id
 * or a linkey. The helper builds the path from the method name and ids, pairs it with a new typed
 * response object, and hands both to sendRequest. Results reach the caller only through its
 * ResponseCallback, which receives the error and response unchanged.
 */
package app.goals;

import cydebex.api.ApiClient;
import cydebex.api.ApiError;
import cydebex.api.ApiModule;
import cydebex.api.ApiRequest;
import cydebex.api.ApiResponse;
import cydebex.api.ResponseCallback;

public class GoalTaskApi extends ApiModule {

    public GoalTaskApi(ApiClient apiClient) {
        super(apiClient, "run", "v1");
    }

    /**
     * Shared by goalList and goalListByLinkey; only the method name, and so the endpoint path,
     * differs between them.
     */
    private void requestGoalList(String methodName, String scenarioId, GoalListRequest request, ResponseCallback callback){
        sendRequest(new ApiRequest(
            buildPath(methodName, scenarioId),
            request,
            new GoalListResponse(),
            new ResponseCallback() {
                @Override
                public void onComplete(ApiError error, ApiResponse response) {
                    callback.onComplete(error, response);
                }
            }
        ));
    }

    public void goalList(String scenarioId, GoalListRequest request, ResponseCallback callback){
        requestGoalList("goalList", scenarioId, request, callback);
    }
    public void goalListByLinkey(String linkey, GoalListRequest request, ResponseCallback callback){
        requestGoalList("goalListByLinkey", linkey, request, callback);
    }

    private void requestInstall(String methodName, String objectId, String libraryKey, ResponseCallback callback){
        // A null libraryKey leaves out the third path segment, so install works with or without a
        // library key.
        String path = libraryKey != null
                ? buildPath(methodName, objectId, libraryKey)
                : buildPath(methodName, objectId);

        // Install calls pass a null request body, unlike the goal-list and task-list calls.
        sendRequest(new ApiRequest(
            path,
            null,
            new InstallResponse(),
            new ResponseCallback() {
                @Override
                public void onComplete(ApiError error, ApiResponse response) {
                    callback.onComplete(error, response);
                }
            }
        ));
    }

    public void install(String scenarioId, String libraryKey, ResponseCallback callback){
        requestInstall("install", scenarioId, libraryKey, callback);
    }

    public void installByLinkey(String linkey, String libraryKey, ResponseCallback callback){
        requestInstall("installByLinkey", linkey, libraryKey, callback);
    }

    /**
     * Task-list paths always carry two segments after the method name: the scenario id or linkey,
     * then the task id.
     */
    private void requestTaskList(String methodName, String scenarioId, String taskId, TaskListRequest request, ResponseCallback callback){
        sendRequest(new ApiRequest(
            buildPath(methodName, scenarioId, taskId),
            request,
            new TaskListResponse(),
            new ResponseCallback() {
                @Override
                public void onComplete(ApiError error, ApiResponse response) {
                    callback.onComplete(error, response);
                }
            }
        ));
    }

    public void taskList(String scenarioId, String taskId, TaskListRequest request, ResponseCallback callback){
        requestTaskList("taskList", scenarioId, taskId, request, callback);
    }

    public void taskListByLinkey(String linkey, String taskId, TaskListRequest request, ResponseCallback callback){
        requestTaskList("taskListByLinkey", linkey, taskId, request, callback);
    }
}
