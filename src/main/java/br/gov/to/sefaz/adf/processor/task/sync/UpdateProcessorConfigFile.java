/*
 * Records which state registration and ECF sequence are running by copying them from the ADF
 * configuration into the processor configuration. The processor configuration is saved on every
 * run, even when the values are unchanged, and then the chain continues.
 */
package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationData;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationLoader;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

/**
 * Classe responsável por atualizar as configurações armazenadas no arquivo de configuração do processador
 */
public class UpdateProcessorConfigFile implements ProcessorTask<FileProcessorTasksStateData> {

	@Override
	public void process(final TaskChain chain, final FileProcessorTasksStateData data) throws AdfBusinessException {
		final AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();
		final ProcessorConfigurationLoader loader = ProcessorConfigurationLoader.getInstance();
		final ProcessorConfigurationData processorConfigData = loader.getConfigData();

		processorConfigData.setRunningIe(configData.getInscricaoEstadual());
		processorConfigData.setRunningSequencial(configData.getSequencialEcf());

		// The save happens before processQueue, so later tasks that read the processor
		// configuration see the new running values.
		loader.update(processorConfigData);
		chain.processQueue();
	}

}
