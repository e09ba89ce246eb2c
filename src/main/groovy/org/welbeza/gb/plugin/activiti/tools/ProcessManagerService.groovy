/*
 * Wraps the Activiti runtime, task, identity and history services behind business-level calls for
 * starting processes, claiming and completing tasks, listing a user's assigned or claimable tasks,
 * and reading finished history with comments. Calls that record who acted first set the
 * authenticated user on the identity service, which Activiti keeps per thread. Later calls on the
 * same thread therefore still see that user until it is set again.
 */
package org.welbeza.gb.plugin.activiti.tools

import org.activiti.engine.HistoryService
import org.activiti.engine.IdentityService
import org.activiti.engine.RuntimeService
import org.activiti.engine.TaskService
import org.activiti.engine.history.HistoricProcessInstance
import org.activiti.engine.runtime.ProcessInstance
import org.activiti.engine.task.Task
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * activiti 工作流业务帮助接口
 */
@Service
public class ProcessManagerService {
    /**
     * The four Activiti engine services are injected by Spring.
     */
    @Autowired
    RuntimeService runtimeService
    @Autowired
    TaskService taskService
    @Autowired
    IdentityService identityService
    @Autowired
    HistoryService historyService


    ProcessInstance startProcessInstanceByKey(final String key, final String businessKey, final String userId, final Map<String, Object> variables) {
        // Must come before the start so that Activiti records userId as the process initiator.
        identityService.setAuthenticatedUserId(userId)
        ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(key, businessKey, variables)
        Task task = taskService.createTaskQuery().processInstanceId(processInstance.id).singleResult()
        return processInstance
    }

    /**
     * Precondition: the process must stop at exactly one active task right after it starts. The
     * starter claims that task and completes it with taskVariables, so the caller gets back an instance
     * already past its first step.
     */
    ProcessInstance startProcessInstanceByKey(final String key, final String businessKey, final String userId, final Map<String, Object> variables, final Map<String, Object> taskVariables) {
        identityService.setAuthenticatedUserId(userId)
        ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(key, businessKey, variables)
        Task task = taskService.createTaskQuery().processInstanceId(processInstance.id).singleResult()
        taskService.claim(task.id, userId)
        taskService.complete(task.id, taskVariables)
        return processInstance
    }

    void claim(final String taskId, final String userId) {
        taskService.claim(taskId, userId)
    }


    void complete(final String taskId, final Map<String, Object> taskVariables) {
        taskService.complete(taskId, taskVariables)
    }

    void complete(final String taskId, final String userId, final String comment, final Map<String, Object> taskVariables) {
        // The authenticated user is set only when there is a comment, so that it becomes the
        // comment's author. With a null comment the task is completed without it.
        if (comment != null) {
            identityService.setAuthenticatedUserId(userId)
            // Passing null for the process instance ties the comment to the task only.
            taskService.addComment(taskId, null, comment)
        }
        taskService.complete(taskId, taskVariables)
    }


    /**
     * Lists tasks assigned to userId, newest first. params must be non-null. Groovy truth skips
     * the processDefinitionKey filter when it is null or empty. listPage takes an offset and a
     * page size, so first=20 with max=10 returns tasks 21 to 30.
     */
    List<Task> task(final String userId, final Map<String, Object> params, final int first, final int max) {
        def query = taskService.createTaskQuery()
        if (params.get("processDefinitionKey")) {
            query.processDefinitionKey(params.processDefinitionKey)
        }
        return query.taskAssignee(userId).orderByTaskCreateTime().desc().listPage(first,max)
    }

    List<Task> uassigneeTask(final String userId, final Map<String, Object> params, final int first, final int max) {
        def query = taskService.createTaskQuery()
        if (params.get("processDefinitionKey")) {
            query.processDefinitionKey(params.processDefinitionKey)
        }
        // Candidate tasks are unclaimed tasks the user may claim, either directly or through a
        // group. Group membership is resolved through the engine's GroupIdentityManager session.
        return query.taskCandidateUser(userId).orderByTaskCreateTime().desc().listPage(first,max)
    }

    /**
     * Same filtering as the paged version, but it returns every match.
     */
    List<Task> task(final String userId, final Map<String, Object> params) {
        def query = taskService.createTaskQuery()
        if (params.get("processDefinitionKey")) {
            query.processDefinitionKey(params.processDefinitionKey)
        }
        return query.taskAssignee(userId).orderByTaskCreateTime().desc().list()
    }

    List<Task> uassigneeTask(final String userId, final Map<String, Object> params) {
        def query = taskService.createTaskQuery()
        if (params.get("processDefinitionKey")) {
            query.processDefinitionKey(params.processDefinitionKey)
        }
        return query.taskCandidateUser(userId).orderByTaskCreateTime().desc().list()
    }

    def historicTaskInstanceList(processInstanceId, params) {
        def query = historyService.createHistoricTaskInstanceQuery()
        if(params.username){
            query.taskAssignee(params.username)
        }
        // Only finished tasks are listed, oldest end time first. Each one costs an extra comment
        // lookup.
        List historicTaskInstanceList = query.processInstanceId(processInstanceId).finished().orderByHistoricTaskInstanceEndTime().asc().list()
        def list = []
        historicTaskInstanceList.each {
            def map = [:]
            def comments = taskService.getTaskComments(it.id)
            map.comments = comments
            map.historyTask = it
            list << map
        }
        return list
    }


    def historicTaskInstance(processInstanceId, params) {
        def query = historyService.createHistoricTaskInstanceQuery()
        if(params.username){
            query.taskAssignee(params.username)
        }
        // Descending order puts the most recently finished task at index 0. If no task has
        // finished, the method returns an empty map instead of null.
        List historicTaskInstanceList = query.processInstanceId(processInstanceId).finished().orderByHistoricTaskInstanceEndTime().desc().list()
        def map = [:]
        if(historicTaskInstanceList.size()>0){
            def it = historicTaskInstanceList[0]
            def comments = taskService.getTaskComments(it.id)
            map.comments = comments
            map.historyTask = it
        }
        return map
    }


    def getProcessInstanceById(id) {
        return historyService.createHistoricProcessInstanceQuery().processInstanceId(id).singleResult()
    }

    /**
     * History is searched, so both running and ended instances match. The first hit is returned
     * without an explicit ordering, and null is returned when nothing matches.
     */
    def getProcessInstanceByBusinessKey(businessKey,String processDefinitionKey) {
        def list = historyService.createHistoricProcessInstanceQuery()
                .processDefinitionKey(processDefinitionKey)
        .processInstanceBusinessKey(businessKey).list()
        HistoricProcessInstance historicProcessInstance = null
        if (list?.size() > 0) {
            historicProcessInstance = list.get(0)
        }
        return historicProcessInstance
    }


    def historicTaskInstances(username) {
        // Finished tasks of username across all processes, unpaged.
        return historyService.createHistoricTaskInstanceQuery().taskAssignee(username).finished().list()
    }


}
