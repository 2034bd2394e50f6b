/*
 * Runs updater tasks in the order they were enqueued, all sharing one state object created with
 * the chain. Each processQueue call removes and runs only the next task, passing the chain itself.
 * That task must call processQueue to go on, so a task that returns without doing so ends the run.
 */
package br.gov.to.sefaz.adf.processor.task.updater;

import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Classe que controla as tasks de atualização
 */
public final class UpdaterTaskChain implements TaskChain<UpdaterTasksStateData> {

	private final Queue<ProcessorTask<UpdaterTasksStateData>> steps;
	private final UpdaterTasksStateData data;

	private UpdaterTaskChain() {
		this.steps = new LinkedList<>();
		this.data = new UpdaterTasksStateData();
	}

	/**
	 * Cria uma Task Chain
	 *
	 * @return UpdaterTaskChain Retorna a cadeia de tasks criada
	 */
	public static UpdaterTaskChain create() {
		return new UpdaterTaskChain();
	}

	@Override
	public UpdaterTaskChain enqueue(final ProcessorTask<UpdaterTasksStateData> step) {
		this.addStep(step);
		return this;
	}

	@Override
	public void processQueue() throws AdfBusinessException {
		// An empty queue returns quietly, which is how the last task's processQueue call ends the
		// run.
		if (!this.steps.isEmpty()) {
			// Calls nest: each task runs inside its predecessor's processQueue, so an exception
			// from any task propagates back through all earlier ones.
			this.steps.poll().process(this, this.data);
		}
	}

	private void addStep(final ProcessorTask<UpdaterTasksStateData> step) {
		this.steps.add(step);
	}
}
