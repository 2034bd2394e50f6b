package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationData;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationLoader;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.Objects;

/**
 * Classe responsável por recuperar a data de início de remessa do arquivo de configuração do processador ou do arquivo
 * de configuração local do ADF (caso ainda não exista data de última remessa no processador).
 */
public class RetrieveSendingStartDateTask implements ProcessorTask<FileProcessorTasksStateData> {

	@Override
	public void process(final TaskChain chain, final FileProcessorTasksStateData data) throws AdfBusinessException {
		final ProcessorConfigurationData processorConfigData = ProcessorConfigurationLoader.getInstance().getConfigData();
		final AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();

		if(Objects.isNull(processorConfigData.getDataUltimaRemessaNormal())) {
			processorConfigData.setDataUltimaRemessaNormal(configData.getDataInicioRemessaNormal());
			ProcessorConfigurationLoader.getInstance().update(processorConfigData);
		}

		data.setLastSendingDate(processorConfigData.getDataUltimaRemessaNormal());
		chain.processQueue();
	}

}
